/*
 * Reads the cache count and size limits from the shared ad configuration, substituting defaults
 * when a configured value is zero or negative, and logs each value it returns.
 */
package com.hihonor.adsdk.common.video.cache;

import com.hihonor.adsdk.common.config.base.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

public class VideoCacheConfig {

    private static final String TAG = "CacheConfig";

    private static final long DEFAULT_MAX_SIZE = 50 * 1024 * 1024L;
    private static final int DEFAULT_MAX_COUNT = 10;

    /**
     * A configured 0 or -3 yields 10; any positive count is returned unchanged.
     */
    public static int getMaxCacheCount() {
        int maxCacheCount = AdConfig.getInstance().cacheMaxCount;
        if (maxCacheCount <= 0) {
            maxCacheCount = DEFAULT_MAX_COUNT;
        }
        Logger.i(TAG, "CacheConfig  maxCacheCount:" + maxCacheCount);
        return maxCacheCount;
    }

    public static long getMaxCacheSize() {
        long maxCacheSize = AdConfig.getInstance().cacheMaxSize;
        // Positive values are megabytes, e.g. 100 becomes 104857600 bytes; anything else falls
        // back to 52428800 (50 MB).
        if (maxCacheSize > 0) {
            // configured in MB
            maxCacheSize =  maxCacheSize * 1024 * 1024;
        } else {
            Logger.i(TAG, "CacheConfig maxCacheSize is invalid, use default value");
            maxCacheSize = DEFAULT_MAX_SIZE;
        }
        Logger.i(TAG, "CacheConfig  maxCacheSize:" + maxCacheSize);
        return maxCacheSize;
    }

}
