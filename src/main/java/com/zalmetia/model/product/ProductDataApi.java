/*
 * Extends the generic API descriptor with product rules: a barcode pattern that limits which
 * products this API may load, a source flag that is copied onto loaded items, and a lazily built
 * web configuration. getProductWebConfig picks a configuration by matching ApiCode against
 * ProductApiType names. It prefers JSON in Config and falls back to a built-in preset when Config
 * is blank or parses to null. A non-null result is cached, so later changes to ApiCode or Config
 * have no effect once it has been built.
 */
package com.zalmetia.model.product;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.DataApi;
import com.zalmetia.model.product.api.ProductApiType;
import com.zalmetia.validation.Validation;

import java.util.regex.Pattern;

public class ProductDataApi extends DataApi
{
    /**
     * Copied onto each ProductDynamicItem that is filled from this API through full; defaults to
     * 0.
     */
    public int IsSource = 0;
    /**
     * Optional pattern searched for within a product's barcode; blank means every barcode is
     * accepted.
     */
    public String BarcodeRegex;

    /**
     * Cache for getProductWebConfig; it stays null until a call builds a non-null value.
     */
    private ProductWebConfig productWebConfig;

    @Override
    public boolean canLoad(ApiData data) {
        // Uses find, so an unanchored pattern may match anywhere in the barcode: "69" accepts
        // 1234569000000, while "^69" accepts only barcodes that start with 69. The data is cast to
        // Product, and the base check runs only after the barcode test passes.
        return (Validation.isBlank(BarcodeRegex) || Pattern.compile(BarcodeRegex).matcher(((Product) data).Barcode).find()) && super.canLoad(data);
    }

    public ProductWebConfig getProductWebConfig()
    {
        // Only builds when nothing is cached; if the result is null the cache stays empty, so the
        // lookup repeats on the next call.
        if (productWebConfig == null)
        {
            // Each known web type follows the same shape: a blank Config takes the type's built-in
            // preset, and otherwise Config is parsed as JSON with the preset used when parsing
            // yields null.
            if (ProductApiType.DouBanWeb.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductDouBanConfig();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    // A null parse result falls back to the preset, so known types with a
                    // non-blank Config still end with a configuration.
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductDouBanConfig();
                    }
                }
            }
            else if (ProductApiType.Api68Web.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductApi68Config();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductApi68Config();
                    }
                }
            }
            else if (ProductApiType.GouXinWeb.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductGouXinConfig();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductGouXinConfig();
                    }
                }
            }
            else if (ProductApiType.ShanDongWeb.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductShanDongConfig();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductShanDongConfig();
                    }
                }
            }

            else if (ProductApiType.GdsImportWeb.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductGdsImportConfig();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductGdsImportConfig();
                    }
                }
            }

            else if (ProductApiType.XunWeb.name().equals(this.ApiCode))
            {
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = ProductWebConfig.getProductXunConfig();
                }
                else
                {
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                    if (productWebConfig==null)
                    {
                        productWebConfig = ProductWebConfig.getProductXunConfig();
                    }
                }
            }
            else
            {
                // Unknown API codes have no preset, so a blank Config yields null; callers must
                // handle a null return.
                if (Validation.isBlank(this.Config))
                {
                    productWebConfig = null;
                }
                else
                {
                    // No fallback here: a null parse result leaves the cache null.
                    productWebConfig = JsonManager.fromJson(this.Config, ProductWebConfig.class);
                }
            }

        }
        return productWebConfig;
    }
}
