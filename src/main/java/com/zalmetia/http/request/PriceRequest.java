/*
 * Adds a boxed price, which may be null, to the inherited barcode request.
 */
package com.zalmetia.http.request;

/**
 * 价格请求类
 */

public class PriceRequest extends BarcodeRequest {
    public Double price;
}
