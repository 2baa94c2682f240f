/*
 * Carries a user id and a payment id, signed as "userId-payId-timestamp".
 */
package com.zalmetia.http.request;

/**
 * 重奖励请求类通过支付Id
 */

public class SpaceRewardRequest implements BaseData {
    public String userId;
    public String payId;

    @Override
    public String getSignKey(long timestamp) {
        return userId + "-" + payId + "-" + timestamp;
    }
}
