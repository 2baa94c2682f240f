/*
 * Adds a city to the barcode fields and signing inherited from BarcodeRequest.
 */
package com.zalmetia.http.request;

/**
 * 价格城市请求类继承自带有条码的类
 */

public class PriceCityRequest extends BarcodeRequest {
    public String city;
}
