/*
 * Read-only holder for the security check's vulnerability counts by severity: high, mid, low and
 * info.
 */
package com.zalmetia.code.detail;

/**
 * 网址安全检测发现的漏洞数，按高、中、低危与信息分级
 */
public class UrlSecurityLouDong
{
    /**
     * The counts are kept as strings and exposed without any parsing.
     */
    private String high;
    private String mid;
    private String low;
    private String info;

    public String getHigh()
    {
        return high;
    }

    public String getMid()
    {
        return mid;
    }

    public String getLow()
    {
        return low;
    }

    public String getInfo()
    {
        return info;
    }
}
