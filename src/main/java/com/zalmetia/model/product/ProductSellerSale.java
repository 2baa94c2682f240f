/*
 * One seller's listing of a product. getUrl chooses the page to load: the direct product URL
 * first, then a search on the seller, then the source URL.
 */
package com.zalmetia.model.product;

import com.zalmetia.validation.Validation;

import java.io.Serializable;

public class ProductSellerSale implements Serializable {
    public ProductSeller productSeller;
    public String ProductKeyword;
    public String ProductName;
    public Double ProductPrice;
    public String ProductPriceCurrency;
    public String ProductPicture;
    public String ProductUrl;
    public String Barcode;
    public String SourceUrl;


    /**
     * 获取网页加载的URL
     */
    public String getUrl()
    {
        String loadUrl = this.ProductUrl;
        // A seller search is used only when there is no direct product URL and the seller has a
        // search prefix. The keyword is preferred over the name, e.g. a SearchUrl ending in q=
        // with keyword milk gives ...q=milk.
        if (Validation.isBlank(loadUrl))
        {
            if (productSeller!=null && !Validation.isBlank(productSeller.SearchUrl))
            {
                if (!Validation.isBlank(this.ProductKeyword))
                {
                    loadUrl = productSeller.SearchUrl + this.ProductKeyword;
                }
                else if (!Validation.isBlank(this.ProductName))
                {
                    loadUrl = productSeller.SearchUrl + this.ProductName;
                }
            }
        }

        // SourceUrl is the last resort; the result can still be blank or null if every candidate
        // is blank.
        if (Validation.isBlank(loadUrl) && !Validation.isBlank(this.SourceUrl))
        {
            loadUrl = this.SourceUrl;
        }

        return loadUrl;
    }
}
