/*
 * Wraps a ProductUser with an optional picture, given as a format and an encoded string. Signing
 * is handed entirely to the ProductUser, so the picture fields never affect the key, and
 * productUser must be non-null when signing.
 */
package com.zalmetia.http.request;

import com.zalmetia.model.product.ProductUser;

/**
 * 条码和图片请求类
 */

public class ProductUserRequest implements BaseData {
    public ProductUser productUser;
    public String pictureFormat;
    public String pictureBytes;

    public ProductUserRequest(ProductUser productUser) {
        this.productUser = productUser;
    }

    @Override
    public String getSignKey(long timestamp) {
        return productUser.getSignKey(timestamp);
    }
}
