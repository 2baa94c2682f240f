/*
 * Status code constants with the HTTP values 200, 404 and 500.
 */
package com.zalmetia.code.response;

/**
 * 状态码
 *
 */
public class StatusCode {
    public static final int successed = 200;// 成功
    public static final int failed = 404;// 失败
    public static final int error = 500;// 错误
}
