/*
 * Accumulates the result of loading one drug by its id: the constructor seeds a Drug and a
 * DrugDynamic with the same id and an empty item list. canLoad also asks the API whether it
 * applies to this drug after the inherited group check. Follow-up requests collected in the
 * inherited map are passed to DrugTask, which adds and submits them.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.drug.Drug;
import com.zalmetia.model.drug.DrugDataApi;
import com.zalmetia.model.drug.DrugDynamic;
import com.zalmetia.model.drug.DrugDynamicItem;
import com.zalmetia.task.DrugTask;

import java.util.ArrayList;

public class DrugResponse extends DataApiResponse {
    public Drug drug;
    public DrugDynamic drugDynamic;
    public DataResponse<DrugDynamicItem> dynamicResponse;

    public DrugResponse(String drugId){
        drug=new Drug();
        drug.DrugId=drugId;
        drugDynamic=new DrugDynamic();
        drugDynamic.DrugId=drugId;
        drugDynamic.items=new ArrayList<>();
    }

    @Override
    public boolean canLoad(DataApi dataApi) {
        return super.canLoad(dataApi) && dataApi.canLoad(drug);
    }

    public void addSuccessingRequestApi(DrugDataApi drugDataApi, String barcode){
        DrugTask.addSuccessingRequestApi(hmSuccessingRequestApis,drugDataApi,barcode);
    }

    public void submitSuccessingRequestApi(){
        DrugTask.submitSuccessingRequest(hmSuccessingRequestApis);
    }
}
