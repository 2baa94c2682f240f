/*
 * JSON envelope parsed by getProduct: a code, a message, and a product payload.
 */
package com.zalmetia.model.product.api.bon;

public class ProductBonResponse {
    /**
     * 响应码
     */
    public int code;
    /**
     * 响应描述
     */
    public String msg;
    /**
     * 响应数据
     */
    public ProductBon data;
}
