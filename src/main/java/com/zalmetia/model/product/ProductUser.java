/*
 * Product details submitted by a user and sent as request data. The signing key combines the
 * barcode with a time value.
 */
package com.zalmetia.model.product;

import com.zalmetia.http.request.BaseData;
import com.zalmetia.model.AppData;

public class ProductUser extends AppData implements BaseData {
    public String Barcode;
    public String ProductPackaging;
    public String ProductName;
    public Double ProductPrice;
    public String ProductPriceCurrency;
    public String ProductSpecification;
    public String ProductBrand;
    public String ProductPicture;

    public String CountryName;
    public String FirmCode;
    public String FirmName;
    public String FirmAddress;

    @Override
    public String getSignKey(long timeDouble) {
        return this.Barcode + "-" + timeDouble;
    }
}
