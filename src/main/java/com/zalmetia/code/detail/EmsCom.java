/*
 * Carrier description set once in the constructor and read through getters only: code, display
 * name, site URL and a tracking-number regex.
 */
package com.zalmetia.code.detail;

/**
 * 快递公司：代码、名称、网址与单号的正则（空为不校验）
 */
public class EmsCom
{
    private String com;
    private String name;
    private String url;
    private String regex;

    public EmsCom(String com, String name, String url, String regex)
    {
        this.com = com;
        this.name = name;
        this.url = url;
        this.regex = regex;
    }

    public String getCom()
    {
        return com;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }

    public String getRegex()
    {
        return regex;
    }
}
