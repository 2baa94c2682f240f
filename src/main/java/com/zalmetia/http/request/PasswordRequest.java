/*
 * Carries the old and new password, signed as "old-new-timestamp", with nulls shown as "null".
 */
package com.zalmetia.http.request;

public class PasswordRequest implements BaseData {
    public String oldPassword; // 原始密码
    public String newPassword; // 新建密码

    @Override
    public String getSignKey(long timestamp) {
        return oldPassword + "-" + newPassword + "-" + timestamp;
    }
}
