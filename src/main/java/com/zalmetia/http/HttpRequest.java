/*
 * Holds the URL, parameters, headers, timeouts and cookies for one HTTP call, which HttpTask hands
 * to HttpHelper.
 */
package com.zalmetia.http;

import java.util.Map;

import okhttp3.Cookie;
import okhttp3.FormBody;

/**
 * HTTP请求类
 */
public class HttpRequest {

    /**
     * 普通传参时的参数
     */
    public Map<String, String> params;

    /**
     * 普通传参时的参数
     */
    public FormBody.Builder body;

    /**
     * Json字符串传参时的参数
     */
    public String json;

    /**
     * 地址
     */
    public String url;

    /**
     * 头部参数
     */
    public Map<String, String> header;

    /**
     * 超时时间
     */
    public Long connectTimeout, readTimeout;

    /**
     * Cookie集合
     */
    public Map<String, Cookie> cookies;

    /**
     * Only the URL is set here; every other field stays null until the caller assigns it.
     */
    public HttpRequest(String url) {
        this.url = url;
    }
}
