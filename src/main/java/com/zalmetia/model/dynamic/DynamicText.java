/*
 * Text block of dynamic content with colour, size, alignment and bold flag; clone copies all five
 * fields into a new object.
 */
package com.zalmetia.model.dynamic;

/**
 * @className DynamicText
 * @description 异步动态文本对象
 */
public class DynamicText extends DynamicContent {

    //// <summary>Text</summary>
    public String text;

    //// <summary>Text Color</summary>
    public int color; // Color

    //// <summary>Textsize</summary>
    public int textSize;

    // <summary>
    // 0代表向左靠齐，1代表居中，2代表向右靠齐
    // </summary>
    public int align;

    /**
     * IsBold
     */
    public boolean isBold;

    /**
     * getSize
     * @return 所占空间
     */
    public long getSize() {
        // Estimates storage at two bytes per char, computed as long through 2L, so "abc" gives 6;
        // a null text throws.
        return text.length() * 2L;
    }

    @Override
    public DynamicContent clone() {
        DynamicText dynamicText = new DynamicText();
        dynamicText.text = text;
        dynamicText.color = color;
        dynamicText.textSize = textSize;
        dynamicText.align = align;
        dynamicText.isBold = isBold;
        return dynamicText;
    }
}
