/*
 * Numeric codes for cache failures: storage full, network, caching failed, unknown.
 */
package com.hihonor.adsdk.common.video.cache;

public interface ErrorCode {
    int ERROR_STORAGE_FULL = 30058;
    int ERROR_NETWORK = 30059;
    int ERROR_CACHE_FAILED = 30060;
    int ERROR_UNKNOWN = 30061;
}
