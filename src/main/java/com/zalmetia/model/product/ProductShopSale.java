/*
 * Serializable record of a product offered by a shop, with its price, link, a CanClick flag and a
 * deadline date.
 */
package com.zalmetia.model.product;

import java.io.Serializable;
import java.util.Date;

public class ProductShopSale implements Serializable {
    public String ProductShopId;
    public String ShopName;
    public String ProductName;
    public Double ProductPrice;
    public String ProductPriceCurrency;
    public String ProductPicture;
    public String ProductUrl;
    public String Barcode;
    public Integer CanClick;
    public Date DeadlineDate;
}
