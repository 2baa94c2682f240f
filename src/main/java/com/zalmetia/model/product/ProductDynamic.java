/*
 * Product dynamic record that adds barcode, name, price with its currency, and picture to
 * DataDynamic.
 */
package com.zalmetia.model.product;

import com.zalmetia.model.DataDynamic;

public class ProductDynamic extends DataDynamic {
    public String Barcode;

    public String ProductName;
    public Double ProductPrice;
    public String ProductPriceCurrency;
    public String ProductPicture;



}
