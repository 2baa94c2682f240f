/*
 * HttpDataResponse that adds a nullable data version number to the result.
 */
package com.zalmetia.http.response;

/**
 * 带版本号的Http格式
 */
public class HttpVersionDataResponse<T> extends HttpDataResponse<T> {

    public Integer dataVersion;
}
