/*
 * Volatile flag shared between one media source's tracking readers and its extractor wrapper.
 */
package com.hihonor.adsdk.common.video.cache.exoplayer;

final class CacheState {
    volatile boolean notCached = false;
}
