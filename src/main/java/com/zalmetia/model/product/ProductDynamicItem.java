/*
 * Product fields gathered from one data API, extending DataDynamicItem. full stamps the producing
 * API's code onto the item and, for product APIs, that API's source flag.
 */
package com.zalmetia.model.product;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.DataDynamicItem;

public class ProductDynamicItem extends DataDynamicItem {
    public String Barcode;
    public String ProductPackaging;
    public String ProductDescription;

    public String ProductName;
    public Double ProductPrice;
    public String ProductPriceCurrency;
    public String ProductSpecification;
    public String ProductBrand;
    public String ProductKeyword;
    public String ProductPicture;
    public String ProductAuthor;

    public String CountryCode;
    public String CountryName;
    public String FirmCode;
    public String FirmName;
    public String FirmAddress;
    public String ProductApiCode;
    public Integer IsPriority=0;

    public Integer IsSource=0;

    @Override
    public void full(DataApi dataApi)
    {
        // Base fields are filled first, then the API code is recorded so each item shows which API
        // produced it.
        super.full(dataApi);

        this.ProductApiCode = dataApi.ApiCode;
        // For non-product APIs, IsSource keeps its default of 0.
        if (dataApi instanceof ProductDataApi)
        {
            this.IsSource = ((ProductDataApi)dataApi).IsSource;
        }
    }
}
