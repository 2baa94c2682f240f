/*
 * Abstract disk store for cached videos, keyed by URL, holding a directory and byte limit for
 * subclasses, with lookup, path, eviction, trimming and clearing operations.
 */
package com.hihonor.adsdk.common.video.cache.store;

import java.io.File;

public abstract class CacheRepository {

    public static final String CACHE_SUB_DIR = "exo";

    protected File cacheDir;

    protected long maxSize;

    public abstract boolean isEnabled();

    public abstract boolean isCached(String videoUrl);

    public abstract String getCachePath(String videoUrl);

    public abstract void evict(String videoUrl);

    public abstract void trimToSize();

    public abstract void clear();
}
