/*
 * Status record for one request: timing, flags for null, used, timeout and error results, plus
 * error details.
 */
package com.zalmetia.model;

import java.util.Date;

public class DataDynamicItem {
    public Date CreateDate;
    public Long RequestTime;
    public Integer IsNull = 1;
    public Integer RequestIndex;
    public Integer IsUsed = 0;
    public Integer IsTimeout = 0;
    public Integer IsError = 0;
    public Long ReadTimeout;
    public Long ConnectTimeout;
    public Integer ErrorCode;
    public String RequestError;
    public Integer IsSave = 0;
    public Integer SaveIndex;

    /**
     * Copies the timeouts and save settings from the DataApi, boxing its long values into Long.
     * All other fields stay as the caller set them.
     */
    public void full(DataApi api) {
        this.ReadTimeout = api.ReadTimeout;
        this.ConnectTimeout = api.ConnectTimeout;
        this.IsSave = api.IsSave;
        this.SaveIndex = api.SaveIndex;
    }
}
