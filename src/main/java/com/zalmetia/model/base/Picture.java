package com.zalmetia.model.base;

import java.io.Serializable;

/**
 * 图片
 */
public class Picture implements Serializable {
    /**
     * 图片地址
     */
    public String PictureUrl;
}
