package com.zalmetia.model.trace;

/**
 * 商品溯源解析API
 */
public class TraceParserApi {

    /**
     * 序号
     */
    public String Code;

    /**
     * 名称
     */
    public String Name;

    /**
     * 正则列表序号
     */
    public Integer RegexIndex;

    /**
     * 正则内容
     */
    public String Regex;

}
