package com.hihonor.adsdk.common.video.cache.exoplayer;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.cache.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 抽象预缓存任务接口
 *
 */
public interface PreCacheTask {
    /**
     * 使用默认配置直接缓存
     *
     * @param cache 缓存对象
     * @param url 缓存地址
     * @param headers 请求头
     */
    void preCache(Cache cache, String url, Map<String, String> headers);

    /**
     * 取消缓存任务
     */
    void cancelPreCache();

    /**
     * 使用默认配置获取播放源
     *
     * @param cache 缓存对象
     * @param url 地址
     * @param headers 请求头
     * @param enableCache 是否启用缓存
     * @param tag 跟踪标签
     * @return 对应的播放源
     */
    MediaSource getMediaSource(Cache cache, String url, Map<String, String> headers, boolean enableCache, String tag);

    /**
     * Caching is enabled with no headers and no tag.
     */
    default MediaSource getMediaSource(Cache cache, String url) {
        return this.getMediaSource(cache, url, true, null);
    }

    /**
     * Passes a new empty header map, never null.
     */
    default MediaSource getMediaSource(Cache cache, String url, boolean enableCache, String tag) {
        return this.getMediaSource(cache, url, new HashMap<>(), enableCache, tag);
    }

}
