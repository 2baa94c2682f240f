package com.zalmetia.model.ad;

/**
 * 广告边框
 */
public enum AdBorderType {
    /**
     * 只有底部边框
     */
    bottom,

    /**
     * 只有顶部边框
     */
    top,

    /**
     * 有顶部、底部边框
     */
    all,

    /**
     * 没有边框
     */
    none
}
