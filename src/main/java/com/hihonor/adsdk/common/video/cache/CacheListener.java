/*
 * Receives the outcome of a caching attempt for a URL, with two reactions: one hands completion to
 * the current pooled player off the calling thread, and the other starts a preload through the
 * shared cache manager when caching succeeded.
 */
package com.hihonor.adsdk.common.video.cache;

import android.content.Context;

import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.video.exo.googleplayer.ExoPlayerPool;
import com.hihonor.adsdk.common.video.exo.googleplayer.GoogleExoVideoPlayer;

public interface CacheListener {

    void notifyCacheResult(Context context, boolean isSuccess, String url);

    class ThreadedCacheListener implements CacheListener {
        @Override
        public void notifyCacheResult(final Context context, final boolean isSuccess, final String url) {
            // Runs on the task executor, reports completion whatever isSuccess says, and does
            // nothing when no player is current.
            TaskExecutor.execute(() -> {
                GoogleExoVideoPlayer player = ExoPlayerPool.getInstance().getCurrentPlayer();
                if (player != null) {
                    player.onCacheComplete(url);
                }
            });
        }
    }

    class ConditionalCacheListener implements CacheListener {
        @Override
        public void notifyCacheResult(Context context, boolean isSuccess, String url) {
            if (isSuccess) {
                VideoCacheManager.getInstance().getCache().preload(context, url);
            }
        }
    }

}
