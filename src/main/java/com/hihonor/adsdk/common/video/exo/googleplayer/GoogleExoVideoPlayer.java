/*
 * Wraps an ExoPlayer as a BaseVideoPlayer that draws into its own TextureView and reports
 * progress, buffering, start, first frame, completion and errors through the base class notify
 * methods. The constructor builds the player on the main looper. prepare, preload and startUri
 * load a URL through GoogleMediaSourceFactory. Player.Listener callbacks and an AnalyticsListener
 * then drive state changes and pass short event tags to a VideoEventListener that is kept for
 * diagnostics. The TextureView's texture is held across view detach so the same Surface can be
 * reused. release hands the object to ExoPlayerPool, resetPlayer empties it for reuse, and
 * releasePlayer frees the player and surfaces for good.
 */
package com.hihonor.adsdk.common.video.exo.googleplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.hihonor.adsdk.common.config.remote.AdConfig;
import com.hihonor.adsdk.common.config.remote.StopFeatureConfig;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.video.BaseVideoPlayer;
import com.hihonor.adsdk.common.video.VideoErrorMessages;
import com.hihonor.adsdk.common.video.VideoEventListener;
import com.hihonor.adsdk.common.video.cache.exoplayer.GoogleMediaSourceFactory;
import com.hihonor.adsdk.common.video.cache.exoplayer.GooglePlayerCacheManager;
import com.hihonor.adsdk.common.video.util.ExoVersionUtils;

import java.io.IOException;

public class GoogleExoVideoPlayer extends BaseVideoPlayer implements TextureView.SurfaceTextureListener,
        Player.Listener {
    /**
     * Minimum buffer in milliseconds given to DefaultLoadControl; the player keeps loading until
     * at least this much media is buffered.
     */
    private static final int MIN_BUFFER_MS = 5000;

    private static final String TAG = "GoogleExoPlayerV2";

    private TextureView textureView;

    private ExoPlayer exoPlayer;

    /**
     * Starts true and is cleared only when initPlayer throws; isReady combines it with a non-null
     * exoPlayer so callers can tell whether the player was ever built.
     */
    private boolean initialized = true;

    /**
     * Receives state tags from recordEvent, the analytics callbacks and the media source factory;
     * getEventInfo turns them into a report for the current url.
     */
    private VideoEventListener listener = new VideoEventListener();

    /**
     * Wraps surfaceTexture and is bound to the player; prepare rebinds it when it is still valid,
     * because stop and resetPlayer detach it from the player.
     */
    private Surface surface;

    private MediaSource mediaSource;

    /**
     * Kept by this class rather than by the TextureView, since onSurfaceTextureDestroyed returns
     * false once it is set; releasePlayer is where it is finally freed.
     */
    private SurfaceTexture surfaceTexture;

    /**
     * Set by startUri and replay and consumed in onIsPlayingChanged, so notifyStarted fires once
     * per start request rather than on every resume after a pause or rebuffer.
     */
    private volatile boolean pendingStart = false;

    private GoogleMediaSourceFactory mediaSourceFactory;

    /**
     * startTimeMs and prepareTimeMs are elapsedRealtime stamps; onRenderedFirstFrame subtracts
     * each from the time of the first frame.
     */
    protected long startTimeMs;

    protected long prepareTimeMs;

    /**
     * Holds the last buffering flag seen by setBuffering, so only changes are forwarded; stop
     * resets it to false.
     */
    private boolean lastMuted;
    /**
     * Guards onRenderedFirstFrame so the first-frame notification fires once per loaded source;
     * prepare, stop and STATE_IDLE reset it.
     */
    private boolean firstFrameRendered = false;

    /**
     * Main-thread handler for the one-second progress loop; the player also runs on the main
     * looper, so the loop and the player callbacks share one thread.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());

    public GoogleExoVideoPlayer(Context context) {
        super(context);
        try {
            initPlayer(context);
        } catch (Exception e) {
            // A failed build is reported through notifyError instead of being thrown, leaving
            // exoPlayer possibly null; isReady then returns false.
            initialized = false;
            notifyError(30052, e.getMessage(), 0);
        }
    }

    private void recordEvent(String event) {
        listener.setState(event);
    }

    /**
     * 当播放失败时清理视频缓存
     */
    private void clearCacheOnError() {
        // Copies url and context into locals before posting, so the background task still targets
        // the failing URL even if resetPlayer or releasePlayer clears url in the meantime.
        String videoUrl = url;
        Context ctx = context;
        
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.warn(TAG, "clearCacheOnError, url is null");
            return;
        }
        
        Logger.debug(TAG, "clearCacheOnError, clear cache for url: " + videoUrl);
        // Runs on TaskExecutor2 so the clearing stays off the main thread where the error callback
        // arrives; a failure is only logged.
        TaskExecutor2.execute(() -> {
            try {
                GooglePlayerCacheManager.getInstance().clearCache(ctx, videoUrl);
                Logger.info(TAG, "clearCacheOnError, cache cleared successfully");
            } catch (Exception e) {
                Logger.error(TAG, "clearCacheOnError, failed: " + e.getMessage());
            }
        });
    }

    private void reportProgress() {
        long curTime = exoPlayer.getCurrentPosition();
        long totalTime = exoPlayer.getDuration();
        notifyProgress(curTime, exoPlayer.getBufferedPercentage(), totalTime);
    }

    /**
     * Created once so that the Runnable that is posted and the one passed to removeCallbacks are
     * the same object; a fresh method reference would not match the pending post.
     */
    private Runnable progressUpdater = this::updatePlayProgress;

    private void updatePlayProgress() {
        // While the view is hidden the loop ends without reposting; it restarts only when
        // updatePlayProgress is called again, as onIsPlayingChanged(true) does.
        if (textureView.getVisibility() != View.VISIBLE) {
            Logger.warn(TAG, "updatePlayProgress view is invisible");
            return;
        }
        // Reports and reposts every 1000 ms only while playing; when playback stops, the chain
        // ends here and onIsPlayingChanged(false) also removes any pending post.
        if (exoPlayer.isPlaying()) {
            reportProgress();
            mainHandler.postDelayed(progressUpdater, 1000L);
        }
    }

    @Override
    public void setCacheEnable(boolean enable) {

    }

    @Override
    public int getBufferedPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    @Override
    public long getBufferedPosition() {
        return exoPlayer.getBufferedPosition();
    }

    @Override
    public long getCurrentPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public View getPlayerView() {
        return textureView;
    }

    @Override
    public int getState() {
        return exoPlayer.getPlaybackState();
    }

    /**
     * Loads the URL without touching playWhenReady, so preload buffers silently while startUri
     * sets playWhenReady afterwards. Both timestamps are reset here, so first-frame timing counts
     * from this call.
     */
    public void prepare(String to) {
        Logger.info(TAG, "prepare");
        url = to;
        firstFrameRendered = false;
        MediaSource mediaSource = mediaSourceFactory.createMediaSource2(to);
        mediaSourceFactory.setListener(listener);
        this.mediaSource = mediaSource;
        listener.setUrl(to);
        exoPlayer.setMediaSource(mediaSource);
        // Rebinds the kept surface that stop or resetPlayer may have cleared from the player; an
        // invalid surface is skipped and onSurfaceTextureAvailable binds a new one later.
        if (surface != null && surface.isValid()) {
            exoPlayer.setVideoSurface(surface);
        }
        exoPlayer.prepare();
        prepareTimeMs = SystemClock.elapsedRealtime();
        startTimeMs = SystemClock.elapsedRealtime();
        startProgressUpdates();
    }

    public String getEventInfo() {
        return listener.getEventInfo(url);
    }

    public VideoEventListener getEventListener() {
        return listener;
    }

    public boolean isReady() {
        return initialized && exoPlayer != null;
    }

    @Override
    public void release() {
        // Does not free the player: the instance goes back to ExoPlayerPool, and releasePlayer is
        // the call that actually releases the player and surfaces.
        recordEvent("release");
        ExoPlayerPool.getInstance().recycle(this);
    }

    public void releasePlayer() {
        //完全释放播放器
        url = null;
        // The listener is removed before release so no callback reaches this object from a
        // released player; the Surface is released before the texture it wraps.
        exoPlayer.removeListener(this);
        exoPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }


    public void resetPlayer() {
        // Leaves the player empty, paused and unbound for reuse. url is cleared so the next
        // startUri always prepares, and removeCallbacksAndMessages(null) also drops the pending
        // progress post.
        recordEvent("reset");

        removeAllAdVideoListener();
        url = null;

        exoPlayer.stop();
        exoPlayer.seekTo(0);
        exoPlayer.setPlayWhenReady(false);
        mainHandler.removeCallbacksAndMessages(null);
        exoPlayer.clearMediaItems();
        exoPlayer.setVideoSurface(null);
    }

    @Override
    public void replay() {
        // Picks a path by state: ENDED seeks to 0 and plays the loaded source; IDLE, as after
        // stop, reloads through startUri, which prepares because the state is idle; any other
        // state only seeks to 0. pendingStart is set first so the next switch to playing fires
        // notifyStarted again.
        int st = exoPlayer.getPlaybackState();
        Logger.info(TAG, "replay state=" + st);
        pendingStart = true;
        super.replay();
        startTimeMs = SystemClock.elapsedRealtime();
        prepareTimeMs = SystemClock.elapsedRealtime();
        if (st == Player.STATE_ENDED) {
            recordEvent("replay");
            listener.setUrl(url);
            exoPlayer.seekTo(0);
            exoPlayer.play();
        } else if (st == Player.STATE_IDLE) {
            if (!TextUtils.isEmpty(url)) {
                startUri(url);
            } else {
                Logger.error(TAG, "replay,but url is null");
            }
        } else {
            exoPlayer.seekTo(0);
        }

    }

    @Override
    public void resume() {
        recordEvent("resume");
        // notifyResume is sent only when playback actually restarts; if the player is already
        // playing, playWhenReady is simply set again without a second notification.
        if (!exoPlayer.isPlaying()) {
            exoPlayer.play();
            notifyResume();
        } else {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.isPlaying();
    }

    @Override
    public void pause() {
        recordEvent("pause");
        notifyPause();
        exoPlayer.pause();
    }

    @Override
    public void seekTo(long to) {
        exoPlayer.seekTo(to);
    }

    @Override
    public void setMuted(boolean muted) {
        super.setMuted(muted);
        // Muting sets the volume to 0 and unmuting back to 1.0, so audio stays loaded and returns
        // immediately.
        exoPlayer.setVolume(muted ? 0 : 1.0f);
        notifyMuteChanged(muted);
    }

    @Override
    public void stop() {
        Logger.info(TAG, "stop: release network only");

        // With the remote stop feature off, nothing happens here, not even removal of the progress
        // callback.
        if (!StopFeatureConfig.isEnabled().booleanValue()) {
            Logger.info(TAG, "stop: stop feature is disabled");
            return;
        }
        
        // 移除进度回调，停止进度更新
        mainHandler.removeCallbacks(progressUpdater);
        
        if (exoPlayer == null) {
            Logger.warn(TAG, "stop: mExoPlayer is null");
            return;
        }
        
        try {
            // 只释放网络资源，清理 Surface 绑定
            exoPlayer.clearVideoSurface();
            exoPlayer.stop();
            
            // 清理媒体源（但保留 ExoPlayer 实例）
            mediaSource = null;
            
            // 重置状态
            firstFrameRendered = false;
            // Resetting these means the next start must set pendingStart again to get
            // notifyStarted, and the next source reports its first frame afresh.
            pendingStart = false;
            lastMuted = false;
            
            Logger.info(TAG, "stop: stopped and cleared media source, kept instance for quick resume");
        } catch (Exception e) {
            Logger.error(TAG, "stop error: " + e.getMessage());
        }
    }

    public void preload(String to) {
        if (exoPlayer == null) {
            Logger.error(TAG, "preload error");
            return;
        }
        // playWhenReady is forced false so the source buffers without playing; a later startUri
        // with the same url skips prepare when the player is not idle and only sets playWhenReady.
        exoPlayer.setPlayWhenReady(false);
        prepare(to);
    }

    @Override
    public void startUri(String uri) {
        Logger.info(TAG, "triggle start");
        // An empty uri or a player that was never built is reported with notifyError and leaves
        // all state untouched.
        if (TextUtils.isEmpty(uri) || exoPlayer == null) {
            String errorMsg = VideoErrorMessages.getErrorMessage(30053);
            Logger.warn(TAG, "#start#Video start fail! Cause by %s", errorMsg);
            notifyError(30053, errorMsg, 0);
            return;
        }
        super.startUri(uri);
        pendingStart = true;
        int st = exoPlayer.getPlaybackState();

        // For a new URL, prepare overwrites this stamp at once; it differs from prepareTimeMs only
        // on same-url paths. Example: preload at 1000 ms, startUri at 4000 ms and first frame at
        // 4300 ms report 3300 ms since prepare and 300 ms since start.
        startTimeMs = SystemClock.elapsedRealtime();
        recordEvent("try start:" + st);
        // A new URL or an idle player prepares, an ended player replays, and a loaded but paused
        // player only restarts progress updates before playWhenReady below.
        if (!TextUtils.equals(uri, url)) {
            prepare(uri);
        } else if (st == Player.STATE_IDLE) {
            prepare(uri);
        } else if (st == Player.STATE_ENDED) {
            replay();
        } else if (!isPlaying()) {
            startProgressUpdates();
            recordEvent("startUri");
        } else {
            Logger.info(TAG, "same url,state:" + getState());
        }

        // Set on every path that gets past the checks, so a freshly prepared or paused source
        // starts as soon as it is ready.
        exoPlayer.setPlayWhenReady(true);
    }

    private void initPlayer(Context context) {
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        mediaSourceFactory = new GoogleMediaSourceFactory(context);
        int playbackTs = AdConfig.getInstance().playbackTs;
        // In order: minimum buffer 5000 ms, maximum buffer 50000 ms, buffer needed before playback
        // starts (playbackTs from remote config), and 2500 ms needed to resume after a rebuffer.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(MIN_BUFFER_MS, 50000,
                        playbackTs, 2500)
                .build();
        int exoVersion = ExoVersionUtils.getExoVersion();
        // Building on the main looper means every Player.Listener and AnalyticsListener callback
        // arrives on the main thread, the same thread as mainHandler.
        Looper playerLooper = Looper.getMainLooper();
        Logger.info(TAG, "initRealExoPlayer current exo version = " + exoVersion);
        Logger.info(TAG, "playbackTs = " + playbackTs);
        
        // 仅 2.18.0 及以上版本配置 TrackSelector（不按设备能力限制音频声道数）
        ExoPlayer.Builder playerBuilder;
        // At 2018000 or above, a DefaultTrackSelector that does not limit the audio channel count
        // to device capabilities is set; below it, the builder's default selector is used. Both
        // paths enable decoder fallback, so another decoder is tried if the first fails to
        // initialize.
        if (exoVersion >= 2018000) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
            
            trackSelector.setParameters(trackSelector.buildUponParameters()
                .setConstrainAudioChannelCountToDeviceCapabilities(false)
                .build());
            playerBuilder = new ExoPlayer.Builder(context)
                    .setRenderersFactory(new DefaultRenderersFactory(context).setEnableDecoderFallback(true))
                    .setLoadControl(loadControl)
                    .setTrackSelector(trackSelector)
                    .setLooper(playerLooper);
        } else {
            playerBuilder = new ExoPlayer.Builder(context)
                    .setLooper(playerLooper)
                    .setRenderersFactory(new DefaultRenderersFactory(context).setEnableDecoderFallback(true))
                    .setLoadControl(loadControl);
        }
        
        exoPlayer = playerBuilder.build();
        
        exoPlayer.addListener(this);
        // Each callback only passes a short tag to the event listener; none of them changes
        // playback.
        exoPlayer.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onVideoEnabled(EventTime eventTime, DecoderCounters decoderCounters) {
                recordEvent("VideoEnabled:" + decoderCounters.decoderInitCount);
            }

            @Override
            public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                recordEvent("VideoDecoderInit:" + initializationDurationMs);
            }

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
                recordEvent("streamFormatChang");
            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                recordEvent("LoadError:" + error.getMessage());
            }

            @Override
            public void onTimelineChanged(EventTime eventTime, int reason) {
                recordEvent("tlChang:" + reason);
            }

            @Override
            public void onIsLoadingChanged(EventTime eventTime, boolean isLoading) {
                recordEvent("isLoading:" + isLoading);
            }

            @Override
            public void onPlayWhenReadyChanged(EventTime eventTime, boolean playWhenReady, int reason) {
                recordEvent("canPlay:" + playWhenReady + "/" + reason);
            }

            @Override
            public void onPlayerReleased(EventTime eventTime) {
                recordEvent("onPlayerReleased");
            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                recordEvent("onLoadCanceled");
            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                recordEvent("onLoadStarted");
            }
        });
    }

    @Override
    protected void setBuffering(boolean buffering) {
        // Only changes are forwarded. Example: BUFFERING passes true (forwarded), a repeated
        // BUFFERING passes true again (dropped), READY passes false (forwarded).
        if (buffering != lastMuted) {
            super.setBuffering(buffering);
        }
        lastMuted = buffering;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Logger.info(TAG, "onIsPlayingChanged:" + isPlaying);
        listener.setState(isPlaying ? "play" : "pause");
        if (isPlaying) {
            // Fires notifyStarted only for a start that startUri or replay requested; resumes
            // after a pause or rebuffer skip it.
            if (pendingStart) {
                notifyStarted();
                pendingStart = false;
            }
            // Reports progress immediately and then starts the one-second repost chain.
            updatePlayProgress();
        } else {
            mainHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        recordEvent("playState=" + playbackState);
        Logger.info(TAG, "onPlaybackStateChanged playbackState = " + playbackState);
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                setBuffering(true);
                break;
            case Player.STATE_IDLE:
                // An idle player has no rendered output, so the next load reports its first frame
                // again; completion is reported only from STATE_ENDED.
                firstFrameRendered = false;
                break;
            case Player.STATE_READY:
                setBuffering(false);
                break;
            case Player.STATE_ENDED:
                notifyCompletion();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Logger.error(TAG, "onPlayerError " + error.getMessage());
        
        // 检查是否是解码失败错误（ERROR_CODE_DECODING_FAILED = 4003）
        if (error.errorCode == 4003) { // ERROR_CODE_DECODING_FAILED
            Logger.warn(TAG, "onPlayerError ERROR_CODE_DECODING_FAILED, clear cache");
            clearCacheOnError();
        }
        
        String msg = error.getMessage();
        String cause = (error.getCause() == null ? null : error.getCause().getMessage());
        if (cause != null) {
            // Example: a message "Source error" with a cause message "timeout" is sent as "Source
            // error&&timeout".
            msg += "&&" + cause;
        }
        notifyError(error.errorCode, msg, 1);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        // Only logs; reporting to the base class is done once, in onPlayerError.
        if (error == null) return;
        Logger.error(TAG, "onPlayerError " + error.getMessage());
    }

    @Override
    public void onRenderedFirstFrame() {
        recordEvent("onRenderedFirstFrame");
        if (!firstFrameRendered) {
            long now = SystemClock.elapsedRealtime();
            // The first value is the time since prepare and the second the time since the start
            // request, both in milliseconds.
            notifyFirstFrameRendered(now - prepareTimeMs, now - startTimeMs, 0);
            firstFrameRendered = true;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        recordEvent("textureAvai:" + this.textureView.isShown());
        // With no usable surface, the texture the view supplies is wrapped in a new Surface, and
        // any stale Surface is released first.
        if (this.surfaceTexture == null || this.surface == null || !this.surface.isValid() || !this.textureView.isAvailable()) {
            Logger.info(TAG, "onSurfaceTextureAvailable first create SurfaceTexture");
            if (this.surface != null) {
                this.surface.release();
            }
            this.surfaceTexture = surface;
            this.surface = new Surface(this.surfaceTexture);
        } else if (this.textureView != null && this.textureView.getSurfaceTexture() != this.surfaceTexture) {
            Logger.info(TAG, "onSurfaceTextureAvailable reset SurfaceTexture");
            try {
                this.textureView.setSurfaceTexture(this.surfaceTexture);
            } catch (Exception e) {
                Logger.error(TAG, "onSurfaceTextureAvailable error msg: " + e.getMessage());
            }
        }

        if (this.surfaceTexture == null) {
            this.surfaceTexture = surface;
        }
        if (this.surface == null) {
            this.surface = new Surface(this.surfaceTexture);
        }

        // Bound every time a texture becomes available, so a source that was prepared before the
        // view was ready still gets an output.
        exoPlayer.setVideoSurface(this.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.info(TAG, "onSurfaceTextureDestroyed");
        // Returning false tells the TextureView not to release the texture, which this class keeps
        // for reattachment; true is returned only when none was kept.
        if (surfaceTexture == null) {
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
