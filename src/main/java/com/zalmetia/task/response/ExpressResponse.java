/*
 * Accumulates the result of tracking one parcel: the constructor fills an Express with the
 * barcode, the company type, the chosen company and its code, and gives both it and an
 * ExpressDynamic empty item lists. canLoad combines the inherited group check with the API's own
 * check against this parcel. Follow-up requests keyed in the inherited map are added and submitted
 * through ExpressTask.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.express.Express;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.ExpressDynamic;
import com.zalmetia.model.express.ExpressDynamicItem;
import com.zalmetia.task.ExpressTask;

import java.util.ArrayList;

public class ExpressResponse extends DataApiResponse {
    public Express express;
    public ExpressDynamic expressDynamic;

    /**
     * company must not be null, because its Code is read while the record is filled; the barcode
     * is copied into both the Express and the ExpressDynamic so they describe the same parcel.
     */
    public ExpressResponse(String Barcode, String CompanyType, ExpressCompany company, boolean OnlyOneCompany){
        express=new Express();
        express.Barcode=Barcode;
        express.CompanyType=CompanyType;
        express.CompanyCode=company.Code;
        express.company=company;
        express.OnlyOneCompany=OnlyOneCompany;
        express.items = new ArrayList<>();
        expressDynamic =new ExpressDynamic();
        expressDynamic.Barcode=Barcode;
        expressDynamic.items =new ArrayList<>();
    }

    public DataResponse<ExpressDynamicItem> dynamicResponse;

    @Override
    public boolean canLoad(DataApi dataApi) {
        return super.canLoad(dataApi) && dataApi.canLoad(express);
    }

    public void addSuccessingRequestApi(ExpressDataApi expressDataApi, String type, String barcode){
        ExpressTask.addSuccessingRequestApi(hmSuccessingRequestApis,expressDataApi,type,barcode);
    }

    public void submitSuccessingRequestApi(){
        ExpressTask.submitSuccessingRequestApi(hmSuccessingRequestApis);
    }
}
