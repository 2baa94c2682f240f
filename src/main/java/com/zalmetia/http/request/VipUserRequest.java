/*
 * Carries one order id, signed as "orderId-timestamp".
 */
package com.zalmetia.http.request;

/**
 * 用户请求类验证订单号
 */

public class VipUserRequest implements BaseData {
    public String orderId;

    @Override
    public String getSignKey(long timestamp) {
        return orderId + "-" + timestamp;
    }
}
