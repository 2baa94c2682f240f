/*
 * HTTP response holder extended with a single Trace result field.
 */
package com.zalmetia.code.response;

import com.zalmetia.code.detail.Trace;

/**
 * 商品溯源 网络请求相应
 *
 */
public class TraceResponse extends HttpResponse {
    public Trace trace;// 商品溯源
}
