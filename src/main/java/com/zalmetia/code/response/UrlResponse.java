/*
 * HTTP response holder extended with a single Url result field.
 */
package com.zalmetia.code.response;

import com.zalmetia.code.detail.Url;

/**
 * 查询 网络请求相应
 *
 */
public class UrlResponse extends HttpResponse {
    public Url url;// 查询
}
