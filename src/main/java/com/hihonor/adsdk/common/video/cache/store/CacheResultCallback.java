package com.hihonor.adsdk.common.video.cache.store;

/**
 * This is a single-method interface, so a lambda can implement it.
 */
public interface CacheResultCallback {
    /**
     * 缓存完成回调
     * @param videoUrl 视频URL
     */
    void onCacheFinished(String videoUrl);
}
