/*
 * Pairs a barcode with a ProductDynamic whose items supply API codes to the signing key.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.product.ProductDynamic;
import com.zalmetia.model.product.ProductDynamicItem;

/**
 * 产品条码请求类
 */

public class ProductDynamicRequest implements BaseData {
    public String barcode;
    public ProductDynamic productDynamic;

    @Override
    public String getSignKey(long timestamp) {
        StringBuilder productApiCodesBuilder = new StringBuilder();
        if (productDynamic != null && productDynamic.items != null) {
            for (int i = 0; i < productDynamic.items.size(); i++) {
                // Each item is cast to ProductDynamicItem, so any other element type throws
                // ClassCastException. E.g. barcode 690 with codes A and B at 1000 gives
                // "690-A-B-1000", and a null productDynamic gives "690-1000".
                productApiCodesBuilder.append("-").append(((ProductDynamicItem) productDynamic.items.get(i)).ProductApiCode);
            }
        }
        return barcode + productApiCodesBuilder + "-" + timestamp;
    }
}
