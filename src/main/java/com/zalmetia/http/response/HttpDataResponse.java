/*
 * Generic HttpResponse that also carries a typed result payload in result.
 */
package com.zalmetia.http.response;

/**
 * 带结果数据的Http格式
 */
public class HttpDataResponse<T> extends HttpResponse {

    public T result;
}
