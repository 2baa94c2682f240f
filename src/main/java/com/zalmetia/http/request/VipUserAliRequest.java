/*
 * Carries a payment app id and an order id, signed as "payAppId-orderId-timestamp".
 */
package com.zalmetia.http.request;

/**
 * 用户级别请求类，阿里余额
 */

public class VipUserAliRequest implements BaseData {
    public String payAppId;
    public String orderId;

    @Override
    public String getSignKey(long timestamp) {
        return payAppId + "-" + orderId + "-" + timestamp;
    }
}
