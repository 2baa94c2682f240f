package com.zalmetia.model.user;

/**
 * 用户账号类型
 */
public enum UserAccountType {

    /**
     * 邮箱
     */
    Email;
}
