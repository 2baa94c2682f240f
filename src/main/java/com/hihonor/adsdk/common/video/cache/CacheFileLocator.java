/*
 * Bundles a cache directory, key generator, eviction policy and prefix, and maps a video URL to
 * its cache file.
 */
package com.hihonor.adsdk.common.video.cache;

import com.hihonor.adsdk.common.video.cache.file.CacheEvictionPolicy;
import com.hihonor.adsdk.common.video.cache.file.CacheKeyGenerator;

import java.io.File;

public class CacheFileLocator {
    public final File cacheDir;
    public final CacheKeyGenerator keyGenerator;
    public final CacheEvictionPolicy evictionPolicy;
    public final String prefix;

    public CacheFileLocator(File cacheDir, CacheKeyGenerator keyGenerator, CacheEvictionPolicy evictionPolicy, String prefix) {
        this.cacheDir = cacheDir;
        this.keyGenerator = keyGenerator;
        this.evictionPolicy = evictionPolicy;
        this.prefix = prefix;
    }

    /**
     * Builds the path only: the key generator's output becomes the file name under cacheDir, and
     * nothing on disk is checked or created.
     */
    public File getCacheFile(String url) {
        String fileName = keyGenerator.generate(url);
        return new File(cacheDir, fileName);
    }
}
