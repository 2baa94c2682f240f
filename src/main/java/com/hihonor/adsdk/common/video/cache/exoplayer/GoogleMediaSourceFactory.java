/*
 * Builds an ExoPlayer progressive media source for a URL that reads through the shared disk cache
 * and fetches misses over OkHttp. Both the network source and the cache-file source are wrapped in
 * TrackingDataSource. The wrapper reports opens, transfer starts and the delay to the first bytes
 * read to the optional VideoEventListener. One CacheState per built source is shared by both
 * wrappers and, when the player config flag is set, by the extractor wrapper, so every open by
 * either reader clears its notCached flag. The cache is taken from the GooglePlayerCacheManager
 * singleton at construction; call setListener before playback to receive events.
 */
package com.hihonor.adsdk.common.video.cache.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BundledExtractorsAdapter;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaExtractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;
import com.hihonor.adsdk.common.config.AdConfig;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.video.VideoClientProvider;
import com.hihonor.adsdk.common.video.VideoEventListener;

import java.io.IOException;

// Google 官方普通文件媒体资源加载封装
public class GoogleMediaSourceFactory {

    private static final String TAG = "GoogleDataSourceV2";
    private static final String USER_AGENT = "User-Agent";

    private static final String ANDROID_RESOURCE_SCHEME = "android.resource";

    private VideoEventListener listener;

    private static final boolean ENABLED = true;

    private final Context context;

    private CacheWriter cacheWriter;

    private Cache cache;

    /**
     * Keeps only the application context, so a passed Activity is not retained; the cache is null
     * when the manager's repository is not an ExoCacheRepository.
     */
    public GoogleMediaSourceFactory(Context context) {
        Logger.info(TAG, "GoogleDataSourceV2");
        this.context = context.getApplicationContext();
        cache = GooglePlayerCacheManager.getInstance().getSimpleCache(context);
    }

    /**
     * Wraps each source made by the upstream factory in a TrackingDataSource tagged with label and
     * registers a logging listener on it; since TrackingDataSource forwards addTransferListener,
     * the callbacks come from the wrapped source itself.
     */
    class TrackingDataSourceFactory implements DataSource.Factory {
        private final DataSource.Factory upstreamFactory;
        private final CacheState cacheState;
        private String label;

        public TrackingDataSourceFactory(DataSource.Factory upstreamFactory, String label, CacheState cacheState) {
            this.upstreamFactory = upstreamFactory;
            this.label = label;
            this.cacheState = cacheState;
        }

        @Override
        public DataSource createDataSource() {
            final DataSource dataSource = new TrackingDataSource(upstreamFactory.createDataSource(), label, cacheState);
            dataSource.addTransferListener(new TransferListener() {
                @Override
                public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    Logger.warn(TAG, "onTransferInitializing isNetwork:" + isNetwork);
                }

                @Override
                public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    // Only transfer start reaches the event listener; the other callbacks just log
                    // or do nothing.
                    notifyListener("TransferStart");
                    Logger.warn(TAG, "onTransferStart isNetwork:" + isNetwork);
                }

                @Override
                public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {

                }

                @Override
                public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
                    Logger.warn(TAG, "onTransferEnd");
                }
            });
            return dataSource;
        }
    }

    /**
     * Pass-through DataSource that adds timing and event reporting; reads, URI and close go
     * straight to the upstream source.
     */
    class TrackingDataSource implements DataSource {
        /**
         * True from each open until the first read that returns data, so the first-read event
         * fires at most once per open.
         */
        private boolean firstRead = true;
        private long openTimeMs;
        private final CacheState cacheState;
        private DataSource upstream;
        private String label;

        public long totalBytes = 0;
        public long openPosition=0;
        public TrackingDataSource(DataSource upstream, String label, CacheState cacheState) {
            this.upstream = upstream;
            this.label = label;
            this.cacheState = cacheState;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            upstream.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // The time is taken before the upstream open, so the reported first-read cost includes
            // connection or file-open time.
            this.openTimeMs = SystemClock.elapsedRealtime();
            openPosition = dataSpec.position;
            notifyListener("openSource:" + openPosition);
            Logger.info(TAG, "open file:" + dataSpec.position + " length: " + dataSpec.length );
            firstRead = true;
            // Every open, whether from network or cache file, resets the shared flag seen by the
            // extractor wrapper.
            if (cacheState!=null){
                cacheState.notCached =false;
            }
            return upstream.open(dataSpec);
        }

        @Override
        public Uri getUri() {
            return upstream.getUri();
        }

        @Override
        public void close() throws IOException {
            upstream.close();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int bytesRead = upstream.read(buffer, offset, length);
            // Reads returning 0 or the negative end-of-input value leave firstRead set, so the
            // event waits for real data. Example: opened at 1000 ms and 4096 bytes arrive at 1250
            // ms gives "httpSource#first read length: 4096 cost: 250".
            if (firstRead) {
                if (bytesRead > 0) {
                    firstRead = false;
                    long firstReadTimeMs = SystemClock.elapsedRealtime();
                    long costMs = firstReadTimeMs - openTimeMs;
                    notifyListener(label + "#first read length: " + bytesRead + " cost: " + costMs);
                }
            }
            return bytesRead;
        }
    }

    private void notifyListener(String msg) {
        // Reads the field once, so the null check and the call use the same listener even if
        // setListener runs meanwhile.
        VideoEventListener l = listener;
        if (l != null) {
            l.onEvent(msg);
        }
    }

    public void setListener(VideoEventListener listener) {
        this.listener = listener;
    }
    /**
     * Each call builds a fresh chain with its own bandwidth meter and CacheState, so sources from
     * separate calls share only the cache.
     */
    public MediaSource createMediaSource2(String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        // Bandwidth samples are logged on the main thread through the main-looper handler.
        bandwidthMeter.addEventListener(new Handler(Looper.getMainLooper()), (elapsedMs, bytes, bitrate) -> {
            Logger.info(TAG, "elapsedMs = " + elapsedMs + ", bytes = " + bytes + ", bitrate = " + bitrate);
        });
        // 每次请求时再获取客户端
        okhttp3.Call.Factory okHttpClient = request -> VideoClientProvider.getInstance().getOkHttpClient().newCall(request);
        // The client is looked up per request, so a replaced OkHttp client is used from the next
        // call on. When the predicate returns false, OkHttpDataSource fails the open with an
        // invalid-content-type error. Example: "video/mp4" or an empty type passes, "text/html;
        // charset=utf-8" is rejected.
        final OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(okHttpClient)
            .setContentTypePredicate(content -> {
                if (TextUtils.isEmpty(content)) {
                    Logger.warn(TAG, "handle content type input is empty");
                    return true;
                }
                Logger.info(TAG, "handle content type input = " + content);
                return !content.startsWith("text/html");
            }).setTransferListener(bandwidthMeter);
        //TrackingDataSourceFactory 自定义：用来监听播放器与数据层的交互
        CacheState cacheState = new CacheState();
        // The same cacheState goes to this network wrapper, the cache-read wrapper and the
        // extractor wrapper.
        final TrackingDataSourceFactory httpDataSourceFactory =new TrackingDataSourceFactory(dataSourceFactory,"httpSource",cacheState);
        // Read once per call, so a later config change affects only media sources built
        // afterwards.
        boolean enableFix416 = AdConfig.PLAYER_CONFIG.get().enableFix416;
        // Each call builds a new bundled extractor, wrapped together with cacheState only when the
        // flag is on.
        ProgressiveMediaExtractor.Factory extractorsFactory = id -> {
            ProgressiveMediaExtractor progressiveMediaExtractor= new BundledExtractorsAdapter(new DefaultExtractorsFactory());
            if (enableFix416) {
                return new GatedProgressiveExtractor(progressiveMediaExtractor, cacheState);
            } else {
                return progressiveMediaExtractor;
            }
        };
        // 从缓存中读取数据的 DataSource
        FileDataSource.Factory cacheReadDataSourceFactory = new FileDataSource.Factory();
        // 当缓存无数据时，从网络中读取数据
        DataSource.Factory upstreamFactory = new DefaultDataSource.Factory(context, httpDataSourceFactory);
        // Cached spans are read from disk through the "cacheRead" wrapper. Misses go through
        // DefaultDataSource, which hands http and https URIs to the tracking OkHttp source. With
        // FLAG_IGNORE_CACHE_ON_ERROR, a cache read error makes the request continue from upstream
        // instead of failing.
        final CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
            .setCache(cache)
            .setCacheReadDataSourceFactory(new TrackingDataSourceFactory(cacheReadDataSourceFactory,"cacheRead",cacheState))
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        ProgressiveMediaSource.Factory factory2 = new ProgressiveMediaSource.Factory(cacheDataSourceFactory, extractorsFactory);
        return factory2.createMediaSource(MediaItem.fromUri(url));
    }

}
