/*
 * Resolves template cache limits from the object returned by
 * AdConfig.ConfigManager2.getTemplateCacheConfig(), which is fetched on every call; no value is
 * stored here. A value of zero or below falls back to a fixed default of 5 MB disk, 3 threads or
 * 100 KB per file. Sizes are converted to bytes before they are returned. The getDefault methods
 * return the same defaults in the same units without consulting the configuration.
 */
package com.hihonor.adsdk.common.template;

import com.hihonor.adsdk.common.config.AdConfig;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 模版下载缓存配置辅助类
 *
 */
public class TemplateCacheConfigHelper {
    private static final String TAG = "TemplateCacheConfig";
    private static final int DEFAULT_MAX_DISK_CACHE_SIZE_MB = 5;
    private static final int DEFAULT_DOWNLOAD_THREADS = 3;
    private static final int DEFAULT_MAX_FILE_SIZE_KB = 100;

    // 最大缓存磁盘容量(字节)
    public static long getMaxDiskCacheSize() {
        // The configuration object is dereferenced without a null check, so
        // getTemplateCacheConfig() must not return null.
        int maxDiskCacheSizeMb = AdConfig.ConfigManager2.getTemplateCacheConfig().maxDiskCacheSizeMb;
        // 配置无效时使用默认值
        if (maxDiskCacheSizeMb <= 0) {
            Logger.info(TAG, "maxDiskCacheSizeMb is invalid, use default value");
            maxDiskCacheSizeMb = DEFAULT_MAX_DISK_CACHE_SIZE_MB;
        }

        // 将MB转换为字节（1 MB = 1024 * 1024 字节）
        long diskCacheSizeBytes = maxDiskCacheSizeMb * 1024L * 1024L;

        // The 1024L factors keep the conversion in long arithmetic; the default of 5 MB gives
        // 5,242,880 bytes.
        Logger.info(TAG, "getMaxDiskCacheSize: " + diskCacheSizeBytes + " bytes");
        return diskCacheSizeBytes;
    }

    // 下载线程数
    public static int getMaxDownloadThreads() {
        int threads = AdConfig.ConfigManager2.getTemplateCacheConfig().maxDownloadThreads;

        // 配置无效时使用默认值
        if (threads <= 0) {
            Logger.info(TAG, "maxDownloadThreads is invalid, use default value");
            // Only non-positive counts are replaced and no upper bound is applied, so a configured
            // 50 is returned as 50.
            threads = DEFAULT_DOWNLOAD_THREADS;
        }

        Logger.info(TAG, "getMaxDownloadThreads: " + threads);
        return threads;
    }

    // 单个文件最大尺寸限制(字节)
    public static int getMaxFileSize() {
        int maxFileSizeKb = AdConfig.ConfigManager2.getTemplateCacheConfig().maxFileSizeKb;

        // 配置无效时使用默认值
        if (maxFileSizeKb <= 0) {
            Logger.info(TAG, "maxFileSizeKb is invalid, use default value");
            maxFileSizeKb = DEFAULT_MAX_FILE_SIZE_KB;
        }

        // 将KB转换为字节（1 KB = 1024 字节）
        int fileSizeBytes = maxFileSizeKb * 1024;

        // Unlike the disk size, this conversion uses int arithmetic; the default of 100 KB gives
        // 102,400 bytes.
        Logger.debug(TAG, (Object) ("getMaxFileSize: " + fileSizeBytes + " bytes"));
        return fileSizeBytes;
    }

    // 获取默认缓存磁盘容量(字节)
    public static long getDefaultMaxDiskCacheSize() {
        // Same 5 MB default as the fallback above, already in bytes: 5,242,880.
        return DEFAULT_MAX_DISK_CACHE_SIZE_MB * 1024L * 1024L;
    }

    // 获取默认下载线程数
    public static int getDefaultDownloadThreads() {
        return DEFAULT_DOWNLOAD_THREADS;
    }

    // 获取默认文件尺寸限制
    public static int getDefaultMaxFileSize() {
        // Returns bytes rather than KB, matching getMaxFileSize: 102,400.
        return DEFAULT_MAX_FILE_SIZE_KB * 1024;
    }
}
