/*
 * Plain key/value pair for one line of trace information, with public fields and no behavior.
 */
package com.zalmetia.code.detail;

/**
 * 追溯信息的一项：名称与值
 */
public class TraceItem
{
    public String key;
    public String value;
}
