/*
 * Process-wide cache manager that keeps at most one pre-cache task per video URL and hands out the
 * ExoPlayer cache from an ExoCacheRepository. preCache registers a task, with this manager as its
 * completion callback, and runs it on a background thread. getMediaSource cancels any pending task
 * for the URL, builds the playback source from a task and drops the entry. removeCache and
 * cancelPreCacheVideo cancel and remove the task, and onCacheFinish removes it when a task reports
 * completion, so a later preCache for the URL starts a new task.
 */
package com.hihonor.adsdk.common.video.cache.exoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.hihonor.adsdk.common.config.AdConfig;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.safe.SafeHashMap;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.video.cache.CacheCallback;
import com.hihonor.adsdk.common.video.cache.VideoCacheConfig;
import com.hihonor.adsdk.common.video.cache.manager.CacheManager;
import com.hihonor.adsdk.common.video.cache.manager.CacheRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于管理缓存对象。
 * 确保Application+Activity都是同一个 Cache
 */
public class GooglePlayerCacheManager extends CacheManager implements CacheCallback {

    private static final String TAG = "GooglePlayerCacheManager";

    /**
     * Keyed by URL; entries leave the map on completion, on cancellation, or when a media source
     * is built for the URL.
     */
    private final Map<String, PreCacheTask> preCacheTasks = new SafeHashMap<>();

    // 单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, because the JVM initializes the holder class only
         * once, when it is first used.
         */
        private static final GooglePlayerCacheManager INSTANCE = new GooglePlayerCacheManager();
    }

    public static GooglePlayerCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void preCache(Context context, String url) {
        Logger.info(TAG, "preCache");
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "preCache,url is null,return");
            return;
        }
        // With SKIP_REPEATED_PRE_CACHE on, a URL that already has a task is ignored; otherwise the
        // existing task is run again.
        boolean valid = true;
        if (!preCacheTasks.containsKey(url)) {
            Logger.info(TAG, "preCache,not containsKey");
            PreCacheTask preCacheTask = PreCacheTaskFactory.create(context, new HashMap<>(), this);
            preCacheTasks.put(url, preCacheTask);
        } else {
            if (AdConfig.SKIP_REPEATED_PRE_CACHE.get()) {
                Logger.warn(TAG, "preCache,containsKey,return");
                valid = false;
            }
        }

        if (valid) {
            // Looked up again because another thread may have removed the entry since, for example
            // through onCacheFinish or a cancel.
            PreCacheTask preCacheTask = preCacheTasks.get(url);
            if (preCacheTask != null) {
                TaskExecutor2.runInBackground(() -> {
                    Logger.info(TAG, "preCache,doPreCacheVideo");
                    // The cache is fetched inside the background job, so getSimpleCache runs off
                    // the caller's thread; no request headers are passed.
                    Cache cache = getSimpleCache(context);
                    preCacheTask.preCache(cache, url, null);
                });
            }
        }
    }

    @Override
    protected CacheRepository createCacheRepository(Context context) {
        // getSimpleCache returns a cache only for this repository type.
        return new ExoCacheRepository(context, VideoCacheConfig.getDefault(), null);
    }

    public Cache getSimpleCache(Context context) {
        Logger.info(TAG, "getSimpleCache");
        CacheRepository baseCacheRepository = getCacheRepository(context);
        // Any other repository type, or none at all, yields a null cache.
        ExoCacheRepository cacheRepository = baseCacheRepository instanceof ExoCacheRepository ? (ExoCacheRepository)baseCacheRepository : null;
        Cache cache = null;
        if (cacheRepository != null) {
            Logger.info(TAG, "getSimpleCache,getCache");
            cache = cacheRepository.getCache();
        }
        return cache;
    }

    private GooglePlayerCacheManager() {
    }

    public MediaSource getMediaSource(Context context, String url, boolean enableCache) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "getMediaSource,url is null,return");
            return null;
        }
        Cache cache = getSimpleCache(context);
        PreCacheTask preCacheTask = preCacheTasks.get(url);
        // A pending pre-cache task for this URL is cancelled and reused to build the source;
        // otherwise a task is made with the two-argument factory call.
        if (preCacheTask != null) {
            Logger.info(TAG, "getMediaSource,cancelPreCacheVideo");
            preCacheTask.cancelPreCache();
        } else {
            preCacheTask = PreCacheTaskFactory.create(context, new HashMap<>());
        }
        MediaSource mediaSource = preCacheTask.getMediaSource(cache, url, new HashMap<>(), enableCache, null);
        // Removing the entry means a later preCache for this URL creates a fresh task.
        preCacheTasks.remove(url);
        return mediaSource;
    }

    /**
     * 移除指定url的磁盘缓存
     *
     * @param context 上下文
     * @param url 指定的url
     */
    public void removeCache(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "removeCache, url is null");
            return;
        }

        try {
            Logger.debug(TAG, (Object) ("removeCache, start for url: " + url));
            // 此处先处理正在缓存的任务
            cancelPreCacheVideo(url);

            // Cancellation has already run before this check, so a pending task is stopped even
            // when no deletion follows.
            if (context != null) {
                CacheRepository baseCacheRepository = getCacheRepository(context);
                if (baseCacheRepository != null) {
                    baseCacheRepository.removeCache(url);
                    Logger.info(TAG, "removeCache, success");
                } else {
                    Logger.warn(TAG, "removeCache, baseCacheRepository is null");
                }
            } else {
                Logger.warn(TAG, "removeCache, context is null");
            }
        } catch (Exception e) {
            // Exceptions from cancelling or deleting are logged and swallowed, so callers never
            // see them.
            Logger.error(TAG, "removeCache, error: " + e.getMessage());
        }
    }

    @Override
    public void onCacheFinish(String url) {
        Logger.info(TAG, "onCacheFinish");
        // Tasks made in preCache receive this manager as their callback; removing the entry lets
        // the next preCache for the URL build a new task.
        preCacheTasks.remove(url);
    }

    /**
     * 取消指定url的预缓存任务
     *
     * @param url 当前执行的url
     */
    @Override
    public void cancelPreCacheVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            Logger.error(TAG, "cancelPreCacheVideo url is null");
            return;
        }
        // A URL with no registered task is a no-op.
        PreCacheTask preCacheTask = preCacheTasks.get(url);
        if (preCacheTask != null) {
            Logger.info(TAG, "cancelPreCacheVideo start");
            preCacheTask.cancelPreCache();
            preCacheTasks.remove(url);
        }
    }
}
