package com.zalmetia.model.express;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.DataDynamicItem;

/**
 * Per-API request entry that also carries the barcode, API and company codes, and the express it
 * belongs to.
 */
public class ExpressDynamicItem extends DataDynamicItem {
    public String Barcode;
    public String ExpressApiCode;
    public String ApiCompanyCode;

    public Express express;

    @Override
    public void full(DataApi dataApi) {
        super.full(dataApi);
        this.ExpressApiCode = dataApi.ApiCode;
    }
}
