package com.zalmetia.model.dynamic;

/**
 * @className ImageType
 * @description 异步动态图片类型
 */
public class ImageType {

    /**
     * URI默认值
     */
    public static final int URI = 0;

    /**
     * TEMP - 暂时值，用于临时图片
     */
    public static final int TEMP = 1;

    /**
     * URL值
     */
    public static final int URL = 2;
}
