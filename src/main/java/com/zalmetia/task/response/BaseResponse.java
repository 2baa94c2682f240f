/*
 * Result base whose status starts as Fail; only ResponseType.Success counts as successful.
 */
package com.zalmetia.task.response;

public class BaseResponse {

    public int status=ResponseType.Fail;
    public String message;

    public boolean isSuccessful(){
        return status==ResponseType.Success;
    }
}
