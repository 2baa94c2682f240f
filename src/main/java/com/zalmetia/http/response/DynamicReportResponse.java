/*
 * One report option as a display name paired with its integer value.
 */
package com.zalmetia.http.response;

/**
 * 举报数据格式
 */
public class DynamicReportResponse {

    public String name;//名称
    public int value;//值
}
