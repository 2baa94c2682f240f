/*
 * One digit group drawn under a barcode: its starting x and its index range in the contents.
 */
package com.zalmetia.code;

/**
 * 条码下方的一组数字：起始横坐标与在内容中的起止下标
 */
public class CodeText
{
    public float x;
    public int start;
    public int end;

    public CodeText(float x, int start, int end)
    {
        this.x = x;
        this.start = start;
        this.end = end;
    }
}
