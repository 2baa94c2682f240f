/*
 * Moves product and book details into Android Bundles under shared keys and reads them back from
 * an Intent's extras. getProductBundle and getIsbnBundle write the same nine detail keys plus
 * "barcode", so a receiver can treat both kinds alike. getProductIntent rebuilds a Product only
 * when all nine detail keys are present. A bundle built from a null product or null Isbn holds at
 * most "barcode", so it yields null there.
 */
package com.zalmetia.code.detail;

import android.content.Intent;
import android.os.Bundle;

public class ProductHandler {

    public Bundle getProductBundle(String barcode, Product product) {
        Bundle bundle = new Bundle();
        // A null, empty or whitespace-only barcode such as "  " is left out, so getBarcodeIntent
        // on the receiving side returns null rather than a blank value.
        if (barcode != null && barcode.trim().length() > 0) {
            bundle.putString("barcode", barcode);
        }
        if (product != null) {
            bundle.putString("name", product.getName());
            bundle.putString("price", product.getPrice());
            bundle.putString("manu", product.getProducer());
            bundle.putString("country", product.getCountry());
            // The key manuShort holds the product's getCode() value.
            bundle.putString("manuShort", product.getCode());
            bundle.putString("state", product.getState());
            bundle.putString("standard", product.getStandard());
            bundle.putString("unit", product.getUnit());
            bundle.putString("brand", product.getBrand());
        }
        return bundle;
    }

    public Bundle getIsbnBundle(String barcode, Isbn isbn) {
        Bundle bundle = new Bundle();
        if (barcode != null && barcode.trim().length() > 0) {
            bundle.putString("barcode", barcode);
        }
        if (isbn != null) {
            bundle.putString("name", isbn.getName());
            bundle.putString("price", isbn.getPrice());
            // The publisher goes under "manu", the key the product path uses for the producer.
            bundle.putString("manu", isbn.getPublisher());
            // Empty strings are written rather than skipping the keys, because getProductIntent
            // requires every one of them to exist before it builds a Product.
            bundle.putString("country", "");
            bundle.putString("manuShort", "");
            bundle.putString("state", "");
            bundle.putString("standard", "");
            bundle.putString("unit", "");
            bundle.putString("brand", "");
        }
        return bundle;
    }

    public String getBarcodeIntent(Intent intent) {
        if ( intent != null 
                && intent.getExtras() != null 
                && intent.getExtras().containsKey("barcode")) {
            return intent.getExtras().getString("barcode");
        } else {
            return null;
        }
    }

    /**
     * Returns null unless all nine detail keys are present; "barcode" is not required here and is
     * read separately by getBarcodeIntent.
     */
    public Product getProductIntent(Intent intent) {
        if (intent != null 
                && intent.getExtras() != null 
                && intent.getExtras().containsKey("name")
                && intent.getExtras().containsKey("price")
                && intent.getExtras().containsKey("manu")
                && intent.getExtras().containsKey("country")
                && intent.getExtras().containsKey("manuShort")
                && intent.getExtras().containsKey("state")
                && intent.getExtras().containsKey("standard")
                && intent.getExtras().containsKey("brand") 
                && intent.getExtras().containsKey("unit")) {
            // Constructor arguments the bundle does not carry are filled with empty strings or
            // null, so those Product fields do not survive the round trip.
            return new Product(
                            intent.getExtras().getString("name"),
                            "",
                            "",
                            intent.getExtras().getString("price"),
                            intent.getExtras().getString("manu"),
                            intent.getExtras().getString("country"), 
                            intent.getExtras().getString("manuShort"),
                            intent.getExtras().getString("state"),
                            intent.getExtras().getString("standard"), 
                            intent.getExtras().getString("unit"), 
                            intent.getExtras().getString("brand"),
                            null,
                            null
                            );
        } else {
            return null;
        }
    }
}
