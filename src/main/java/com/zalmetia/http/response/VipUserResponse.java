/*
 * VIP purchase result: whether payment finished and the associated Operator object.
 */
package com.zalmetia.http.response;

import com.zalmetia.model.Operator;

/**
 * VIP结果数据格式
 */
public class VipUserResponse {
    public boolean isPayFinished;//支付状态(如果已支付完成，会返回true)
    public Operator operators;//运营对象

}
