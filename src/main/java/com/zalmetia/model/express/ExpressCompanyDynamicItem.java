/*
 * Records one API request for a barcode: timing, timeouts, error code and text, and status flags.
 */
package com.zalmetia.model.express;

import java.util.Date;

public class ExpressCompanyDynamicItem {

    public String ExpressApiCode;
    public String Barcode;
    public Date CreateDate;
    public Integer IsUsed;
    public Integer IsTimeout;
    public Long RequestTime;
    public Integer RequestIndex;
    public Long ConnectTimeout;
    public Long ReadTimeout;
    public Integer ErrorCode;
    public String RequestError;
    public Integer IsNull = 1;
    public Integer IsError ;
    public Integer IsSave;
    public Integer SaveIndex;

    /**
     * IsUsed, IsTimeout, IsError and IsSave start at 0 and IsNull at 1. SaveIndex, ErrorCode and
     * the numeric fields stay null until set.
     */
    public ExpressCompanyDynamicItem() {
        IsUsed = IsTimeout = IsError = IsSave = 0;
    }
}
