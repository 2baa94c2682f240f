/*
 * HTTP response with an Operator result plus an extra raw response string.
 */
package com.zalmetia.task.response;

import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.model.Operator;

public class UserLogoResponse extends HttpDataResponse<Operator> {
    public String response;
}
