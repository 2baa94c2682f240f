package com.zalmetia.model.express;

/**
 * @className CookieScene
 * @description Cookie场景
 */
public enum CookieScene {
    /// <summary>初始化</summary>
    Init,

    /// <summary>忙碌</summary>
    Busy,

    /// <summary>重试</summary>
    Retry
}
