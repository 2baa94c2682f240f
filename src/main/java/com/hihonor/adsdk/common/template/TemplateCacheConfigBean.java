package com.hihonor.adsdk.common.template;

/**
 * 模版下载缓存配置
 *
 */
public class TemplateCacheConfigBean {
    /**
     * 缓存的最大磁盘容量(MB) 默认5
     */
    public int maxDiskCacheSizeMb;

    /**
     * 最大下载线程数 默认3
     */
    public int maxDownloadThreads;

    /**
     * 单个文件缓存的最大尺寸(KB) 默认100
     */
    public int maxFileSizeKb;
}
