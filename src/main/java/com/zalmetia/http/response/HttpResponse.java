/*
 * Common response fields on top of BaseResponse: the user id, token and user type.
 */
package com.zalmetia.http.response;

import com.zalmetia.task.response.BaseResponse;

/**
 * http模板
 */
public class HttpResponse extends BaseResponse {

    public String userId;
    public String token;
    public String userType;
}
