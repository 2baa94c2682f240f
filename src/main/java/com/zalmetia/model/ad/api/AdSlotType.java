package com.zalmetia.model.ad.api;

/**
 * Kinds of ad placement.
 */
public enum AdSlotType {
    // 开屏广告
    Splash,
    // Banner广告
    Banner,
    // 信息流广告
    Express,
    // 小信息流广告
    ExpressSmall,
    // 原生广告
    Native,
    // 原生网格广告
    NativeGrid,
    // 激励广告
    Reward
}
