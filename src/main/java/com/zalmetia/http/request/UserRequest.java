/*
 * Adds account, password and verification code to the profile fields. The key joins account,
 * mobile, email and password with the timestamp, and leaves out VerifyCode.
 */
package com.zalmetia.http.request;

/**
 * 用户请求类
 */

public class UserRequest extends UserUpdateRequest {
    public String Account;
    public String Password;
    public String VerifyCode;

    @Override
    public String getSignKey(long timestamp) {
        return Account + "-" + Mobile + "-" + Email + "-" + Password + "-" + timestamp;
    }
}
