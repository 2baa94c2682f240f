/*
 * Integer status codes stored in BaseResponse.status; Fail is zero and the default, and only
 * Success counts as successful.
 */
package com.zalmetia.task.response;

public class ResponseType {
    public final static int Fail=0;
    public final static int Success=1;
    public final static int Leave=2;
    public final static int Error=3;
    public final static int Expire=4;
    public final static int Timeout=5;
    public final static int Few=6;
}
