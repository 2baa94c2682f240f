/*
 * Carries app, user and payment ids plus a reward amount, all joined with the timestamp, e.g.
 * "a-u-p-1024-1000".
 */
package com.zalmetia.http.request;

/**
 * 用户奖励请求类
 */

public class VipRewardRequest implements BaseData {
    public String appId;
    public String userId;
    public String payId;
    public long reward; // 用户获得的奖励空间大小

    @Override
    public String getSignKey(long timestamp) {
        return appId + "-" + userId + "-" + payId + "-" + reward + "-" + timestamp;
    }
}
