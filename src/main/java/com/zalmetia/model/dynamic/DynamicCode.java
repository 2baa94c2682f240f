package com.zalmetia.model.dynamic;

import java.util.Date;

/**
 * @className DynamicCode
 * @description 灵动码对象
 */
public class DynamicCode {
    /**
     * Id
     */
    public String Id;

    /**
     * Code
     */
    public String Code;

    /**
     * CreateUserId
     */
    public String CreateUserId;

    /**
     * Url
     */
    public String Url;

    /**
     * Title
     */
    public String Title;

    /**
     * AuditStatus
     */
    public int AuditStatus;

    /**
     * CreateDate
     */
    public Date CreateDate;

    /**
     * EnabledMark
     */
    public int EnabledMark;

    /**
     * ShowCount
     */
    public int ShowCount;

    /**
     * MaxShowCount
     */
    public Integer MaxShowCount;

    /**
     * DeadlineDate
     */
    public Date DeadlineDate;

    /**
     * Size
     */
    public long Size;

    /**
     * AuditNote
     */
    public String AuditNote;
}
