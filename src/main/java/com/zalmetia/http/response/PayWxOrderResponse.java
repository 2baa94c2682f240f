/*
 * Order fields returned for a WeChat Pay app payment, kept as plain strings.
 */
package com.zalmetia.http.response;

/**
 * 微信订单返回格式
 */
public class PayWxOrderResponse {

    public String PartnerId;
    public String OrderId;
    public String PrePayId;
    public String Nonce;
    public String TimeStamp;
    /**
     * Objects created through the constructor start with this fixed package value until it is
     * overwritten.
     */
    public String Package = "Sign=WXPay";
    public String Sign;
    public String WeiXinId;
}
