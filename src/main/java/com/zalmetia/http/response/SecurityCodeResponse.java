/*
 * Security code id returned with its expiry held as a long.
 */
package com.zalmetia.http.response;

/**
 * 安全码返回格式
 */
public class SecurityCodeResponse {

    public String securityCodeId;
    public long expireDate;
}
