/*
 * Carries an account, a verification code pair and a new password. The key joins all five fields
 * and the timestamp with dashes in declaration order, and a null field shows up as the text
 * "null".
 */
package com.zalmetia.http.request;

public class PasswordForgetRequest implements BaseData {
    public String accountType; // 又叫type，分：0手机，1邮箱
    public String securityAccount; // 用户账号（邮箱 || 手机号）
    public String securityCodeId; // 验证码对应的id
    public String securityCode; // 验证码
    public String newPassword; // 密码

    @Override
    public String getSignKey(long timestamp) {
        return accountType + "-" + securityAccount + "-" + securityCodeId + "-" + securityCode + "-" + newPassword + "-" + timestamp;
    }
}
