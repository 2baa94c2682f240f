package com.zalmetia.code.response;

/**
 * 网络请求响应，status 为 StatusCode 中的状态码
 *
 */
public class HttpResponse
{
    public int status;
}
