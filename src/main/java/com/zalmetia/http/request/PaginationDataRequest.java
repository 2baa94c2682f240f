/*
 * Pairs a typed data payload with the inherited paging fields and sign key.
 */
package com.zalmetia.http.request;

/**
 * 分页和data数据请求类
 * @param <T>对应的数据
 */

public class PaginationDataRequest<T> extends PaginationRequest {
    public T data;
}
