/*
 * Carries a single user id, signed as "userId-timestamp".
 */
package com.zalmetia.http.request;

/**
 * 用户iD请求类
 */

public class UserIdRequest implements BaseData {
    public String userId;

    @Override
    public String getSignKey(long timestamp) {
        return userId + "-" + timestamp;
    }
}
