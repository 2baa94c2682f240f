/*
 * Response carrying one typed result beside the inherited status and message.
 */
package com.zalmetia.task.response;

public class DataResponse<T> extends BaseResponse {
    public T result;
}
