/*
 * Profile fields for an update. The key is "-mobile-email--timestamp", so names, birthday and
 * gender do not affect it.
 */
package com.zalmetia.http.request;

import java.util.Date;

/**
 * 用户请求更新类
 */

public class UserUpdateRequest implements BaseData {
    public String Mobile;
    public String Email;
    public String NickName;
    public String RealName;
    public Date Birthday;
    public int Gender; // 0：未知 1：男 2：女

    @Override
    public String getSignKey(long timestamp) {
        return "-" + Mobile + "-" + Email + "-" + "-" + timestamp;
    }
}
