package com.hihonor.adsdk.common.video;

/**
 * PlayerCacheConfig Entity.
 */
public class PlayerCacheConfig {
    /**
     * 缓存最大占用空间
     */
    public int cacheMaxSize;

    /**
     * 缓存最大个数
     */
    public int cacheMaxCount;
}
