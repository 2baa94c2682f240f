/*
 * User-reported price for a barcode, signed like ProductUser but with the price type and price
 * added to the key.
 */
package com.zalmetia.model.product;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

public class ProductUserPrice extends AppData implements BaseData {
    public String Barcode;
    public Integer PriceType;
    public Double UserPrice;

    public Double ProductPrice;
    public String PriceCurrency;
    @Override
    public String getSignKey(long timeDouble) {
        return this.Barcode + "-" + this.PriceType +"-" + this.UserPrice + "-" + timeDouble;
    }
}
