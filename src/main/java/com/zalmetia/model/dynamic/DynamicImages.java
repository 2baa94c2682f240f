/*
 * Dynamic content made of an image list shown in a number of columns; clone copies column and
 * isFillScreen but shares the same images list object with the original.
 */
package com.zalmetia.model.dynamic;

import java.util.List;

/**
 * @className DynamicImages
 * @description 异步动态图片对象
 */
public class DynamicImages extends DynamicContent {

    //// <summary>DynamicImage类型图片</summary>
    public List<DynamicImage> images;

    //// <summary>列数</summary>
    public int column;

    /**
     * IsFillScreen
     */
    public boolean isFillScreen;

    @Override
    public DynamicContent clone() {
        DynamicImages dynamicImages = new DynamicImages();
        dynamicImages.images = images;
        dynamicImages.column = column;
        dynamicImages.isFillScreen = isFillScreen;
        return dynamicImages;
    }
}
