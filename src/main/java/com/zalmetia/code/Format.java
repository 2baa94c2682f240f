/*
 * Pairs a display label with a ParsedResultType name for one code kind.
 */
package com.zalmetia.code;

/**
 * 生成页的一种码的类别：显示的名称与 ParsedResultType 的名称（文本为空）
 */
public class Format
{
    public String text;
    public String type;

    public Format(String text, String type)
    {
        this.text = text;
        this.type = type;
    }
}
