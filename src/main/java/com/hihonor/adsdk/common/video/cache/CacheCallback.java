/*
 * Contract for a URL-keyed video cache: preload a URL, check whether it is cached (optionally
 * against an ad key), resolve its local path, and remove it.
 */
package com.hihonor.adsdk.common.video.cache;

import android.content.Context;

public interface CacheCallback {

    // 预加载
    void preload(Context context, String videoUrl);

    // 检查是否已缓存
    boolean isCached(Context context, String videoUrl);

    // 获取本地缓存路径
    String getCachePath(Context appContext, String videoUrl);

    boolean isInitialized(Context appContext);

    boolean isCachedWithKey(Context context, String videoUrl, String adKey);

    // 删除缓存
    void remove(String videoUrl);
}
