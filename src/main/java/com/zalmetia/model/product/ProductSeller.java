/*
 * Serializable seller profile; getUrl in ProductSellerSale appends search terms to SearchUrl.
 */
package com.zalmetia.model.product;

import java.io.Serializable;

public class ProductSeller implements Serializable {
    public String SellerId;
    public String SellerName;
    public String SellerUrl;
    public String SellerLogo;
    public String SearchUrl;
}
