/*
 * Binds one ad object to a picture-and-text ad layout. The constructor looks up the fixed views
 * once. bindData then sets up each area in a set order: title, buttons, flags, brand, logo, info
 * links, dividers, action view, corners, coupon, touch zones. When the material format is 1, it
 * first finds the video views and wires the player, whose events pass through an inner listener
 * that updates the local controls and then forwards to an optional external listener. The
 * end-of-play overlay is inflated once from a ViewStub and then only shown or hidden. release and
 * unbind detach what bindData attached.
 */
package com.hihonor.adsdk.picturetextad.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.adsdk.base.ActivityTracker;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.action.ActionAdView;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.Style;
import com.hihonor.adsdk.base.bean.TrackUrl;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.player.HnPictureTextPlayerView;
import com.hihonor.adsdk.base.report.ClickReporter;
import com.hihonor.adsdk.base.report.event.bean.AdInfoUtil;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.base.util.ScreenLockUtils;
import com.hihonor.adsdk.base.touch.TouchAreaExpander;
import com.hihonor.adsdk.base.widget.RadiusConstrainLayout;
import com.hihonor.adsdk.base.widget.RadiusFrameLayout;
import com.hihonor.adsdk.base.widget.animation.BreathingLightLayout;
import com.hihonor.adsdk.base.widget.animation.LightingAnimationView;
import com.hihonor.adsdk.base.widget.base.AdSourceLogoView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.base.widget.holder.base.BaseAdViewHolder;
import com.hihonor.adsdk.base.widget.web.WebPermissionsActivity;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.util.DisplayUtils;
import com.hihonor.adsdk.common.util.DividerUtils;
import com.hihonor.adsdk.common.util.DrawableUtils;
import com.hihonor.adsdk.common.util.ObjectUtils;
import com.hihonor.adsdk.common.util.ToastUtils;
import com.hihonor.adsdk.common.util.ViewUtils;
import com.hihonor.adsdk.common.video.AdVideoSize;
import com.hihonor.adsdk.common.video.OnVideoPlayListener;
import com.hihonor.adsdk.picturetextad.PictureTextCouponView;
import com.hihonor.adsdk.picturetextad.R;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

/**
 * Subclasses supply the concrete layout and can override onVideoSizeChanged, getClickViews and
 * getLayoutId; bindData holds the shared binding logic.
 */
public abstract class PictureTextAdViewHolder extends BaseAdViewHolder {
    private static final String TAG = "PictureDownloadViewHolder";

    /**
     * Prepended to the app version text, so a version of 1.2.0 is shown as v1.2.0.
     */
    private static final String VERSION_PREFIX = "v";

    /**
     * Used by initLogo as the logo corner radius in dp, converted to pixels, so 8 dp becomes 24 px
     * at a density of 3.
     */
    private static final int DEFAULT_SPACING = 8;

    protected final Context context;

    protected final TextView titleView;

    protected final TextView brandNameView;

    protected final ImageView logoView;

    protected final AdSourceLogoView flagView;

    protected final TextView privacyView;

    protected final TextView permissionsView;

    protected final TextView introduceView;

    protected final TextView versionView;

    protected final TextView developerView;

    protected final HnDownloadButton downloadButton;

    protected final BreathingLightLayout breathingLightLayout;

    protected final LightingAnimationView lightingAnimationView;

    protected BaseAd baseAd;

    protected View volumeTimeLayout;

    protected HnPictureTextPlayerView playerView;

    protected View volumeLayout;

    protected ImageView volumeView;

    protected ImageView startButton;

    protected TextView timeView;

    protected ActionAdView actionAdView;

    /**
     * Starts from the small corner dimension resource and is replaced by the style's border radius
     * when the ad has a style; applyCornerRadius only applies it when it is not negative.
     */
    protected float cornerRadius;

    protected RadiusConstrainLayout radiusLayout;

    protected PictureTextCouponView couponView;

    /**
     * Stays null until setPlayFinishLayout(true) first inflates the stub; afterwards only its
     * visibility changes, and playerAttachListener checks that visibility before showing the start
     * button.
     */
    protected View endStubView;

    protected RadiusFrameLayout endRootLayout;

    /**
     * Kept so that a repeated syncLightingSize, or release, can remove the exact listener that was
     * added to the download button's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * External listener that receives every video event after the holder has updated its own
     * controls; release sets it to null, and each forward goes through ObjectUtils.ifPresent
     * rather than a direct call.
     */
    private OnVideoPlayListener videoListener;

    /**
     * -1 means no choice has been made yet, so initVolume takes the video's own mute value; 0 puts
     * the player into muted mode, and the volume toggle writes 1 when it unmutes. bindData never
     * resets it, so a value chosen by the user carries over when the same holder is bound again.
     */
    protected int muteState = -1;

    /**
     * Set in initVideoPlayer and read later by the start button click and by VideoSizeUpdater, so
     * both rely on initVideoPlayer having run first.
     */
    protected Video video;

    /**
     * Any of these lookups can return null when a subclass layout lacks the id, which is why the
     * init methods check their view before using it. Video views are not looked up here;
     * findVideoViews does that only for video material. adFlagCloseView is an inherited field that
     * is filled in here.
     */
    public PictureTextAdViewHolder(View view, OnVideoPlayListener videoPlayListener) {
        super(view);
        context = view.getContext();
        downloadButton = findView(R.id.ad_download);
        breathingLightLayout = findView(R.id.ads_click_layout);
        lightingAnimationView = findView(R.id.ads_lighting_animation);
        titleView = findView(R.id.ad_title);
        brandNameView = findView(R.id.ad_brand_name);
        logoView = findView(R.id.ad_brand_logo);
        flagView = findView(R.id.ad_flag_view);
        adFlagCloseView = findView(R.id.ad_close_view);
        privacyView = findView(R.id.ad_privacy_view);
        permissionsView = findView(R.id.ad_permissions_view);
        introduceView = findView(R.id.ad_introduce_view);
        versionView = findView(R.id.ad_version_view);
        developerView = findView(R.id.ad_developer_view);
        actionAdView = findView(R.id.ads_action_ad_view);
        radiusLayout = findView(R.id.layout_radius);
        couponView = findView(R.id.ads_coupon_view);
        videoListener = videoPlayListener;
    }

    /**
     * The icon follows the mute flag passed in: true shows the volume-off drawable and false shows
     * volume-on.
     */
    private void setVolumeIcon(boolean isVolumeOff) {
        if (isVolumeOff) {
            volumeView.setImageDrawable(
                    DrawableUtils.getDrawable(getItemView().getContext(),
                            R.drawable.ic_honor_ads_volume_off));
        } else {
            volumeView.setImageDrawable(
                    DrawableUtils.getDrawable(getItemView().getContext(),
                            R.drawable.ic_honor_ads_volume_on));
        }
    }

    /**
     * When the ad has a permissions URL, a click reports the click and opens it through
     * handleAdClick with click type 2. Without the URL, the view stays visible and a click only
     * shows a toast, with separate wording for reserve ads. The reserve check reads the field
     * this.baseAd, which bindData sets to the same object before calling here.
     */
    private void initPermissionsText(BaseAd baseAd) {
        if (permissionsView == null) {
            return;
        }

        if (Objects.isNull(baseAd)) {
            Logger.info(TAG, "initAuthorityText#baseAd is null");
            return;
        }
        permissionsView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(baseAd.getPermissionsUrl())) {
            Logger.info(TAG, "permissionsUrl is null");
            if (AdStatusHelper.isReserveAd(this.baseAd)) {
                permissionsView.setOnClickListener((l) -> {
                    ToastUtils.showToast(
                            context.getString(R.string.ads_reserve_developer_not_provide_permission));
                });
            } else {
                permissionsView.setOnClickListener((l) -> {
                    ToastUtils.showToast(
                            context.getString(R.string.ads_developer_not_provide_permission));
                });
            }

        } else {
            permissionsView.setOnClickListener(v -> handleAdClick(baseAd, 2));
        }
    }

    /**
     * On click, the player resumes when its play state is 5, 7 or 2; in any other state it starts
     * again from the video URL. A null video passes an empty URL to start.
     */
    private void bindStartClick() {
        startButton.setOnClickListener((view) -> {
            if (playerView == null) {
                Logger.error(TAG, "pictureText--->start no adPlayerView");
                return;
            }

            int playState = playerView.getPlayState();
            Logger.info(TAG, "pictureText--->start playStage:" + playState);
            // 这些播放状态下恢复播放，否则重新开始播放
            if (5 == playState || 7 == playState || 2 == playState) {
                playerView.resume();
            } else {
                Video video = this.video;
                String videoUrl = video != null ? video.getVideoUrl() : "";
                playerView.start(videoUrl, true, 1);
            }
        });
    }

    /**
     * Requires findVideoViews to have run, because it uses playerView, startButton, timeView and
     * volumeTimeLayout without null checks. Returns early, and leaves video unchanged, when the ad
     * carries no video.
     */
    private void initVideoPlayer() {
        if (baseAd.getVideo() == null) {
            Logger.error(TAG, "baseAd is null or getVideo is null.");
            return;
        }
        video = baseAd.getVideo();
        playerView.bindAd(baseAd);
        // The report bean records the autoplay and mute flags as strings, plus fixed scene and
        // video type values. VideoSizeUpdater sets it on the player again after layout.
        VideoReportBean reportBean = new VideoReportBean();
        reportBean.setAuStart(String.valueOf(video.getAutoPlay()));
        reportBean.setHasVoice(String.valueOf(video.getMute()));
        reportBean.setScene(String.valueOf(1));
        reportBean.setVideoType(String.valueOf(0));
        playerView.setVideoReportBean(reportBean);
        playerView.setVideoListener(new VideoEventForwarder());

        int videoWidth = video.getCoverWidth();
        int videoHeight = video.getCoverHeight();
        // A zero width or height skips the sizing, which avoids dividing by zero. Example: a
        // 1280x720 cover on a 1080 px wide screen gives a ratio of about 1.778 and a cover height
        // of 1080 / 1.778 = 607 px after truncation.
        if (videoWidth != 0 && videoHeight != 0) {
            int width = DisplayUtils.getScreenWidth(rootView.getContext());
            // Multiplying by 1.0f forces float division; integer division would turn 1280 / 720
            // into 1 and give a 1080 px high cover.
            float videoRatio = videoWidth * 1.0f / videoHeight;
            int item = (int) (width / videoRatio);
            Logger.info(TAG, "imgHeight: " + item);
            playerView.setVideoImageCoverHeight(item);
        }
        // Posted to the root view's message queue, so the container is resized after the current
        // binding pass finishes rather than during it.
        rootView.post(new VideoSizeUpdater(reportBean));
        // 启动按钮点击事件
        bindStartClick();
        // 视频播放时静音点
        initVolume();
        // 视频播放时时间显示
        String videoTime = com.hihonor.adsdk.base.player.PlayerTimeUtils.formatTime(
                0, (long) video.getVideoDuration() * 1000L);
        // The duration is stored in seconds and passed in milliseconds, so 15 becomes 15000 ms;
        // before playback starts, the time label shows the full length from position 0.
        timeView.setText(videoTime);
        // 视频播放区域点击
        playerView.setTag(R.id.ad_common_click_type_tag, 5);
        // The view tag sets the click type that the shared click handling reads for the video
        // area, while the handler argument is 1.
        playerView.setOnClickListener((view) -> handleClick(view, 1));

        int playState = playerView.getPlayState();
        Logger.info(TAG, "initVideoPlayerView,current state:" + playState);
        // The start button is shown only in play state 0; in any other state playback is already
        // under way or paused, and the forwarder's callbacks control the button instead.
        if (playState == 0) {
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }

        // The volume/time strip starts hidden; setTitleVisible shows it again only when the end
        // overlay is hidden.
        volumeTimeLayout.setVisibility(View.GONE);
    }

    /**
     * Called from bindData on each video bind. The attach listener added here is removed in
     * release, together with the player's own release.
     */
    private void findVideoViews() {
        playerView = findView(R.id.ad_player_view);
        startButton = findView(R.id.ad_video_start);
        volumeTimeLayout = findView(R.id.ad_video_volume_time_layout);
        volumeLayout = findView(R.id.ad_video_volume);
        volumeLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        volumeView = findView(R.id.ad_video_volume_view);
        timeView = findView(R.id.ad_video_time);
        timeView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        playerView.addOnAttachStateChangeListener(playerAttachListener);
    }

    /**
     * Hides the version line when no app version is set; otherwise shows VERSION_PREFIX followed
     * by the version.
     */
    private void initVersionText(BaseAd baseAd) {
        if (versionView == null) {
            return;
        }
        if (TextUtils.isEmpty(baseAd.getAppVersion())) {
            Logger.info(TAG, "appVersion is null");
            versionView.setVisibility(View.GONE);
        } else {
            versionView.setVisibility(View.VISIBLE);
            versionView.setText(
                    MessageFormat.format("{0}{1}", VERSION_PREFIX, baseAd.getAppVersion()));
        }
    }

    /**
     * Adds 6 dp on every side of the download button. It runs only in the breathing-light case, so
     * the glow has room around the button.
     */
    private void initDownloadButtonMargin() {
        ViewUtils.updateMargins(downloadButton, params -> {
            int margin = DisplayUtils.dipToPx(context, 6.0f);
            params.setMargins(margin, margin, margin, margin);
        });
    }

    /**
     * Removes any earlier listener first, so that binding the holder again leaves exactly one
     * listener on the download button's tree observer.
     */
    private void syncLightingSize() {
        if (downloadButton == null) {
            return;
        }

        if (layoutListener != null) {
            downloadButton.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        // Runs on every layout pass and copies the download button's size onto the lighting view.
        // It only sets the layout params when the size has changed, because setLayoutParams
        // requests another layout.
        layoutListener = () -> {
            if (lightingAnimationView == null) {
                return;
            }

            ViewGroup.LayoutParams params = lightingAnimationView.getLayoutParams();
            if (params.width != downloadButton.getWidth() || params.height
                    != downloadButton.getHeight()) {
                params.width = downloadButton.getWidth();
                params.height = downloadButton.getHeight();
                lightingAnimationView.setLayoutParams(params);
            }
        };

        downloadButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * When the player is attached again, for example when a recycled row scrolls back into view,
     * the start button is shown if the player cannot autoplay. It returns first when the end
     * overlay is showing, so the button does not cover it.
     */
    private final View.OnAttachStateChangeListener playerAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.info(TAG, "onViewAttachedToWindow");
            if (Objects.isNull(playerView)) {
                Logger.error(TAG, "onViewAttachedToWindow adPlayerView is null");
                return;
            }

            if (Objects.nonNull(endStubView) && endStubView.getVisibility() == View.VISIBLE) {
                Logger.error(TAG, "onViewAttachedToWindow adPlayerView mEndStubView is visible");
                return;
            }

            if (!playerView.canAutoPlay()) {
                if (Objects.nonNull(startButton)) {
                    startButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public int getMuteState() {
        return muteState;
    }

    /**
     * Each callback first updates this holder's start button, time label or end overlay, then
     * forwards the same event unchanged to the external listener. In this class only onVideoError
     * shows the end overlay; onVideoEnd restarts playback from position 0 instead.
     */
    private class VideoEventForwarder extends OnVideoPlayListener {
        @Override
        public void onProgressUpdate(long time, long duration, long mediaTime) {
            // Any progress means playback is running, so the start button is hidden on each
            // update.
            startButton.setVisibility(View.GONE);
            String videoTime = com.hihonor.adsdk.base.player.PlayerTimeUtils.formatTime(
                    time, mediaTime);
            timeView.setText(videoTime);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onProgressUpdate(time, duration, mediaTime);
            });
        }

        @Override
        public void onVideoBuffering(boolean isBuffering) {
            Logger.info(TAG, "pictureText--->onVideoBuffering,isBuffering:" + isBuffering);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onVideoBuffering(isBuffering);
            });
        }

        @Override
        public void onVideoCoverLoadFailed(Exception throwable) {
            super.onVideoCoverLoadFailed(throwable);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onVideoCoverLoadFailed(throwable);
            });
        }

        @Override
        public void onVideoCoverReady() {
            super.onVideoCoverReady();
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoCoverReady);
        }

        @Override
        public void onVideoEnd() {
            Logger.info(TAG, "pictureText--->onVideoEnd");
            if (playerView != null) {
                // Replays from position 0 when the video ends, so playback loops until it is
                // paused or fails.
                playerView.replay(0);
            }
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoEnd);
        }

        @Override
        public void onVideoError(int code, String errorMessage) {
            Logger.info(TAG,
                    "pictureText--->onVideoError,errorCode: " + code + ",message: " + errorMessage);
            // Shows the end overlay, which also hides the volume/time strip through
            // setTitleVisible.
            setPlayFinishLayout(true);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onVideoError(code, errorMessage);
            });
        }

        @Override
        public void onVideoMute(boolean isMute) {
            super.onVideoMute(isMute);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onVideoMute(isMute);
            });
        }

        @Override
        public void onVideoPause() {
            Logger.info(TAG, "pictureText--->onVideoPause");
            startButton.setVisibility(View.VISIBLE);
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoPause);

        }

        @Override
        public void onVideoPrepare() {
            Logger.info(TAG, "pictureText--->onVideoPrepare");
            startButton.setVisibility(View.GONE);
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoPrepare);
        }

        @Override
        public void onVideoPrepared() {
            Logger.info(TAG, "pictureText--->onVideoPrepared");
            // Once preparation finishes the start button is shown again; onVideoStart and
            // onProgressUpdate hide it when playback actually begins.
            startButton.setVisibility(View.VISIBLE);
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoPrepared);

        }

        @Override
        public void onVideoResume() {
            Logger.info(TAG, "pictureText--->onVideoResume");
            startButton.setVisibility(View.GONE);
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoResume);

        }

        @Override
        public void onVideoSizeChange(AdVideoSize adSize) {
            super.onVideoSizeChange(adSize);
            ObjectUtils.ifPresent(videoListener, listener -> {
                listener.onVideoSizeChange(adSize);
            });
        }

        @Override
        public void onVideoStart() {
            Logger.info(TAG, "pictureText--->onVideoStart");
            startButton.setVisibility(View.GONE);
            // Hides any end overlay left over from an earlier error or replay and shows the
            // volume/time strip again.
            setPlayFinishLayout(false);
            ObjectUtils.ifPresent(videoListener, OnVideoPlayListener::onVideoStart);

        }
    }

    /**
     * Posted from initVideoPlayer. It reads the video field and playerView, so it depends on that
     * method having set both.
     */
    class VideoSizeUpdater implements Runnable {
        private VideoReportBean reportBean;

        public VideoSizeUpdater(VideoReportBean reportBean) {
            this.reportBean = reportBean;
        }

        @Override
        public void run() {
            // Passes the video's own size to the subclass hook before reading the player's final
            // size, so a subclass can adjust the player first.
            AdVideoSize videoSize = new AdVideoSize(video.getVideoWidth(), video.getVideoHeight());
            onVideoSizeChanged(videoSize);
            playerView.setVideoReportBean(reportBean);
            View videoContainer = findView(R.id.ad_video_container);
            ViewGroup.LayoutParams containerParams = videoContainer.getLayoutParams();
            // When the player reports no final size, the container keeps its current params, but
            // they are still set again.
            AdVideoSize adSize = playerView.getFinalPlayerSize();
            if (adSize != null) {
                containerParams.width = adSize.getWidth();
                containerParams.height = adSize.getHeight();
            }
            videoContainer.setLayoutParams(containerParams);
        }
    }

    /**
     * Calls the parent first, then removes the layout and attach listeners before releasing the
     * player and action view. Clearing videoListener last means later player events no longer
     * reach the external listener.
     */
    @Override
    public void release() {
        super.release();
        if (downloadButton != null && layoutListener != null) {
            downloadButton.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        if (breathingLightLayout != null) {
            breathingLightLayout.removeOnAttachStateChangeListener(breathingAttachListener);
        }

        if (playerView != null) {
            playerView.removeOnAttachStateChangeListener(playerAttachListener);
            playerView.release();
        }
        if (actionAdView != null) {
            actionAdView.release();
        }
        videoListener = null;
    }

    /**
     * Lighter than release: it detaches only the player's proxy video listener and scroll listener
     * and keeps the player and the holder's fields.
     */
    @Override
    public void unbind() {
        super.unbind();
        if (playerView != null) {
            playerView.removeProxyVideoListener();
            playerView.removeScrollChangeListener();
        }
    }

    /**
     * Added only in the breathing-light case, and restarts the breathing animation each time the
     * layout is attached to a window again.
     */
    private final View.OnAttachStateChangeListener breathingAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            Logger.info(TAG, "mBreathingLightListener#onViewAttachedToWindow");

            if (breathingLightLayout != null) {
                breathingLightLayout.startAnimation();
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    /**
     * Default does nothing; VideoSizeUpdater calls it with the video's width and height before the
     * container is resized.
     */
    protected void onVideoSizeChanged(AdVideoSize videoSize) {

    }

    /**
     * Default returns null; the result is passed as the extra click views when the touch areas are
     * expanded in updateHotZone.
     */
    protected View[] getClickViews() {
        return null;
    }

    /**
     * Needs the root view to be a ViewGroup and a close view to be present, and logs and returns
     * otherwise. A skip hot-zone size above 0 turns off the close view's own touch delegate before
     * TouchAreaExpander expands the close icon's touch area on the root.
     */
    protected void updateHotZone(BaseAd baseAd) {
        if (!(rootView instanceof ViewGroup)) {
            Logger.error(TAG, "updateHotZone rootView is not ViewGroup,return");
            return;
        }

        if (adFlagCloseView == null) {
            Logger.error(TAG, "updateHotZone adFlagCloseView is null,return");
            return;
        }

        adFlagCloseView.setDisableTouchDelegate(baseAd.getSkipHotZoneSize() > 0);
        TouchAreaExpander.updateHotZoneByTouchDelegate(baseAd, (ViewGroup) rootView
                , adFlagCloseView.getIvClose(), getClickViews());
    }

    /**
     * A button motion value of 1 sets the button margins, starts the breathing animation and
     * restarts it on each attach. A value of 2 shows the lighting view and keeps its size matched
     * to the button. Any other value adds no motion.
     */
    private void initButtonMotion(BaseAd baseAd) {
        int btnMotion = baseAd.getBtnMotion();
        if (breathingLightLayout != null && btnMotion == 1) {
            initDownloadButtonMargin();
            breathingLightLayout.startAnimation();
            breathingLightLayout.addOnAttachStateChangeListener(breathingAttachListener);
        }

        if (lightingAnimationView != null && btnMotion == 2) {

            lightingAnimationView.setVisibility(View.VISIBLE);
            syncLightingSize();
        }
    }

    /**
     * Example: with muteState at -1 and a video mute value of 0, muteState becomes 0, the player
     * is muted and the off icon is shown. A click then finds muted true, unmutes, stores 1 and
     * shows the on icon; a second click reverses this and stores 0.
     */
    private void initVolume() {
        Logger.info(TAG, "initVolume,mute: " + muteState);
        if (muteState == -1) {
            muteState = video.getMute();
        }
        // 视频播放时静音点
        playerView.setMuted(muteState == 0);
        setVolumeIcon(muteState == 0);
        volumeLayout.setOnClickListener(v -> {
            boolean muted = playerView.isMuted();
            Logger.info(TAG, "onClick,muted: " + muted);
            playerView.setMuted(!muted);
            setMuteState(muted ? 1 : 0);
            setVolumeIcon(!muted);
        });
    }

    /**
     * Shows or hides the volume/time strip, not the title view; setPlayFinishLayout passes the
     * inverse of the end overlay's visibility.
     */
    protected void setTitleVisible(boolean visible) {
        if (volumeTimeLayout != null) {
            volumeTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the click-type tag to 2 and passes 3 to handleClick, so title clicks go through the
     * shared click handling.
     */
    private void initTitle(BaseAd baseAd) {
        if (titleView != null) {
            Logger.info(TAG, "title\uff1a" + baseAd.getTitle());
            titleView.setText(baseAd.getTitle());
            titleView.setTag(R.id.ad_common_click_type_tag, 2);
            titleView.setOnClickListener(v -> handleClick(v, 3));
        }
    }

    /**
     * A null ad logs and returns, leaving any earlier binding on screen. this.baseAd is stored
     * first because initPermissionsText, initCoupon, initActionView and the end overlay read the
     * field rather than the parameter.
     */
    public void bindData(BaseAd baseAd) {
        if (baseAd == null) {
            Logger.info(TAG, "bindData baseAd is null");
            return;
        }
        this.baseAd = baseAd;

        // 圆角
        cornerRadius = context.getResources()
                .getDimension(R.dimen.honor_ads_magic_corner_radius_small);
        Style style = baseAd.getStyle();
        if (style != null) {
            // A style replaces the default radius even when its border radius is 0. For example,
            // 12 dp becomes 36 px at a density of 3.
            cornerRadius = DisplayUtils.dipToPx(context, (float) style.getBorderRadius());
        }

        // 视频播放流程
        if (baseAd.getMaterialFormat() == 1) {
            // Video views are looked up only for material format 1; other formats leave playerView
            // and the other video fields null, and every later step that uses them is reached only
            // through this branch.
            findVideoViews();
            initVideoPlayer();
        }
        initTitle(baseAd);
        // 下载按钮
        initDownloadButton(baseAd);
        // 按钮动效
        initButtonMotion(baseAd);
        // 广告标签
        initAdFlag(baseAd);
        // 关闭标签
        initCloseFlag(baseAd);
        // 品牌名称
        initBrandText(baseAd);
        // logo
        initLogo(baseAd);
        // Privacy
        initPrivacyText(baseAd);
        // 更多部分-介绍
        initIntroduceText(baseAd);
        // 权限列表
        initPermissionsText(baseAd);
        // 版本号
        initVersionText(baseAd);
        // 开发者名称
        initDeveloperText(baseAd);
        // dividing线显示逻辑
        initDividers();
        // 交互广告区域初始化
        initActionView();

        // Must come after cornerRadius is set above.
        applyCornerRadius();

        initCoupon();

        // Runs last, after the visibility of the close view and other views has been set, so the
        // expanded touch areas match the final layout.
        updateHotZone(baseAd);
    }

    /**
     * Works like initPermissionsText but uses the privacy agreement URL and click type 1; here the
     * reserve check reads the parameter.
     */
    private void initPrivacyText(BaseAd baseAd) {
        if (privacyView == null) {
            return;
        }
        if (Objects.isNull(baseAd)) {
            Logger.info(TAG, "initPrivacyText#baseAd is null");
            return;
        }
        privacyView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(baseAd.getPrivacyAgreementUrl())) {
            Logger.info(TAG, "privacyAgreement is null");
            if (AdStatusHelper.isReserveAd(baseAd)) {
                privacyView.setOnClickListener((l) -> {
                    ToastUtils.showToast(context.getString(R.string.ads_reserve_developer_not_provide_privacy));
                });
            } else {
                privacyView.setOnClickListener((l) -> {
                    ToastUtils.showToast(context.getString(R.string.ads_developer_not_provide_privacy));
                });
            }
        } else {
            privacyView.setOnClickListener(v -> handleAdClick(baseAd, 1));
        }
    }

    private void initCloseFlag(BaseAd baseAd) {
        if (adFlagCloseView != null) {
            Logger.info(TAG, "adFlagClose :" + baseAd.getCloseFlag());
            // A close flag of 0 hides the close view; any other value shows it.
            adFlagCloseView.setVisibility(baseAd.getCloseFlag() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void initLogo(BaseAd baseAd) {
        if (logoView != null) {
            // The radius is converted using the global HnAds context rather than the holder's
            // context.
            int cornerRadius = DisplayUtils.dipToPx(HnAds.get().getContext(), DEFAULT_SPACING);
            GlideLoadBuild.Builder builder = new GlideLoadBuild.Builder()
                    .setContext(context)
                    .setNeedReport(true)
                    .setUrl(baseAd.getLogo())
                    .setBaseEventBean(AdInfoUtil.createBaseEventBean(baseAd))
                    .setAdUnitId(baseAd.getAdUnitId())
                    .setCornerRadius(cornerRadius)
                    .setImageView(logoView);
            // Common track URLs are passed only when the ad has a track URL object; the image load
            // itself is reported either way.
            if (baseAd.getTrackUrl() != null) {
                builder.setCommonTrackUrls(baseAd.getTrackUrl().getCommons());
            }
            builder.build().loadImage();
            logoView.setOnClickListener((view) -> handleClick(view, 2));
        }
    }

    protected void requestDeveloperLayout() {
        if (developerView != null) {
            developerView.requestLayout();
        }
    }

    /**
     * Chooses among three results. With an intro URL, the view opens it through click type 4.
     * Without one, a package type of 0 shows a source link to the home page with click type 3, or
     * hides the view when there is no home page. Any other package type shows the introduce text
     * with a toast explaining that none was provided.
     */
    private void initIntroduceText(BaseAd baseAd) {
        if (introduceView == null) {
            return;
        }
        if (Objects.isNull(baseAd)) {
            Logger.info(TAG, "initIntroduceText#baseAd is null");
            return;
        }
        if (TextUtils.isEmpty(baseAd.getIntroUrl())) {
            Logger.info(TAG, "introUrl is null");
            if (baseAd.getPkgType() == 0) {
                if (TextUtils.isEmpty(baseAd.getHomePage())) {
                    Logger.info(TAG, "homePage is null");
                    introduceView.setVisibility(View.GONE);
                } else {
                    introduceView.setVisibility(View.VISIBLE);
                    introduceView.setText(
                            context.getText(com.hihonor.adsdk.base.R.string.ads_source_cn));
                    introduceView.setOnClickListener(v -> handleAdClick(baseAd, 3));
                }
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setText(
                        context.getText(com.hihonor.adsdk.base.R.string.ads_introduce_cn));
                if (AdStatusHelper.isReserveAd(baseAd)) {
                    introduceView.setOnClickListener((l) -> {
                        ToastUtils.showToast(
                                context.getString(R.string.ads_reserve_developer_not_provide_introduce));
                    });
                } else {
                    introduceView.setOnClickListener((l) -> {
                        ToastUtils.showToast(
                                context.getString(R.string.ads_developer_not_provide_introduce));
                    });
                }
            }
        } else {
            introduceView.setVisibility(View.VISIBLE);
            introduceView.setText(context.getText(com.hihonor.adsdk.base.R.string.ads_introduce_cn));
            introduceView.setOnClickListener(v -> handleAdClick(baseAd, 4));
        }
    }

    protected void requestBrandLayout() {
        if (brandNameView != null) {
            brandNameView.requestLayout();
        }
    }

    /**
     * A negative radius leaves the layout's own radius unchanged.
     */
    private void applyCornerRadius() {
        //设置圆角
        if (radiusLayout != null && cornerRadius >= 0.0F) {
            radiusLayout.setRadius(cornerRadius);
        }
    }

    /**
     * If the first divider is missing, the layout is treated as having no divider row and nothing
     * is changed. Otherwise the info views and dividers are passed in alternating order, so
     * DividerUtils can set each divider's visibility from the views on either side of it.
     */
    private void initDividers() {
        View dividingView0 = findView(R.id.honor_ads_message_dividing_0);
        View dividingView1 = findView(R.id.honor_ads_message_dividing_1);
        View dividingView2 = findView(R.id.honor_ads_message_dividing_2);
        View dividingView3 = findView(R.id.honor_ads_message_dividing_3);

        if (dividingView0 == null) {
            return;
        }

        DividerUtils.updateVisibility(developerView, dividingView0, privacyView, dividingView1,
                permissionsView, dividingView2, introduceView, dividingView3, versionView);
    }

    /**
     * Inflated into the end stub by setPlayFinishLayout; subclasses can override it to provide a
     * different end overlay.
     */
    protected int getLayoutId() {
        return R.layout.honor_ads_picture_text_video_reset_layout;
    }

    /**
     * The coupon is shown only when coupon info exists and the promotion purpose is 2; in any
     * other case its visibility is left as the layout defines it.
     */
    private void initCoupon() {
        if (couponView == null) {
            return;
        }

        if (baseAd == null || baseAd.getCouponInfo() == null
                || baseAd.getPromotionPurpose() != 2) {
            return;
        }

        couponView.setVisibility(View.VISIBLE);
        couponView.setBaseAd(baseAd);
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, 1);
            }
        });
    }

    /**
     * An ad flag of 0 hides the source logo view; the ad is still passed to it in both cases.
     */
    private void initAdFlag(BaseAd baseAd) {
        if (flagView != null) {
            Logger.info(TAG, "adFlag :" + baseAd.getAdFlag());
            flagView.setVisibility(baseAd.getAdFlag() == 0 ? View.GONE : View.VISIBLE);
            flagView.setBaseAd(baseAd);
        }
    }

    /**
     * Hides the brand line when the brand text is empty, so no blank line takes up space.
     */
    protected void initBrandText(BaseAd baseAd) {
        if (brandNameView == null) {
            return;
        }
        if (TextUtils.isEmpty(baseAd.getBrand())) {
            Logger.info(TAG, "brand is null");
            brandNameView.setVisibility(View.GONE);
        } else {
            brandNameView.setVisibility(View.VISIBLE);
            brandNameView.setText(baseAd.getBrand());
        }
    }

    /**
     * Same pattern as initBrandText, using the developer name.
     */
    protected void initDeveloperText(BaseAd baseAd) {
        if (developerView == null) {
            return;
        }
        if (TextUtils.isEmpty(baseAd.getDeveloperName())) {
            Logger.info(TAG, "developName is null");
            developerView.setVisibility(View.GONE);
        } else {
            developerView.setVisibility(View.VISIBLE);
            developerView.setText(baseAd.getDeveloperName());
        }
    }

    /**
     * The action view is shown and bound only for action types that ActionAdView supports; its
     * events go to the inherited handleActionEvent.
     */
    private void initActionView() {
        if (actionAdView == null) {
            return;
        }

        if (baseAd == null) {
            return;
        }

        if (ActionAdView.isActionTypeSupported(baseAd.getActionType())) {
            actionAdView.setVisibility(View.VISIBLE);
            actionAdView.setActionEventListener((view, actionAdType) -> handleActionEvent(view, actionAdType));
            actionAdView.bindAd(baseAd);
        }
    }

    public void setMuteState(int muteState) {
        this.muteState = muteState;
    }

    /**
     * Runs with true on a video error and with false on video start or replay. setTitleVisible
     * always runs first, even when inflation fails below.
     */
    private void setPlayFinishLayout(boolean isVisible) {
        Logger.info(TAG, "setPlayFinishLayout,visible:" + isVisible);
        setTitleVisible(!isVisible);
        // A ViewStub can be inflated only once, so the inflated view is cached in endStubView and
        // later calls skip this block.
        if (isVisible && endStubView == null) {
            Logger.info(TAG, "setPlayFinishLayout,inflate");
            ViewStub endStub = (ViewStub) findView(R.id.ad_end_stub);
            if (endStub == null) {
                Logger.warn(TAG, "adEndStub is null,return");
                return;
            }
            // The layout resource must be set before inflate is called, which lets subclasses
            // choose the overlay through getLayoutId.
            endStub.setLayoutResource(getLayoutId());
            try {
                View view = endStub.inflate();
                endStubView = view;
                if (Objects.isNull(endStubView)) {
                    Logger.error(TAG, "mEndStubView is null,return");
                    return;
                }
                endRootLayout = endStubView.findViewById(com.hihonor.adsdk.base.R.id.ad_video_end_root);
                if (null != endRootLayout) {
                    GradientDrawable backDrawable = new GradientDrawable();
                    backDrawable.setColor(rootView.getContext().getResources().getColor(R.color.honor_ads_magic_mask_regular_dark));
                    endRootLayout.setBackground(backDrawable);
                }
                View replayView = endStubView.findViewById(com.hihonor.adsdk.base.R.id.ad_video_replay);
                if (replayView != null) {
                    // Replay restarts the player and hides the overlay again, which also brings
                    // back the volume/time strip.
                    replayView.setOnClickListener(v -> {
                        Logger.info(TAG, "pictureText replay--->start");
                        playerView.replay();
                        setPlayFinishLayout(false);
                    });
                }
                // The overlay has its own download button, bound to the same ad and mode as the
                // main one.
                HnDownloadButton downloadBtn = endStubView.findViewById(com.hihonor.adsdk.base.R.id.ad_download);
                if (downloadBtn != null) {
                    downloadBtn.setBaseAd(baseAd, 1);
                }
            } catch (Exception e) {
                Logger.info(TAG, "setPlayFinishLayout,exception: " + e.getMessage());
            }
        }

        // Applies to both a newly inflated overlay and an existing one; if nothing was inflated,
        // there is nothing to show or hide.
        if (endStubView != null) {
            endStubView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always made visible when present; the second argument is the same value that the end
     * overlay's download button receives.
     */
    private void initDownloadButton(BaseAd baseAd) {
        if (downloadButton != null) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setBaseAd(baseAd, 1);
        }
    }


    /**
     * 处理广告点击操作
     */
    private void handleAdClick(BaseAd baseAd, int clickType) {
        // The click is reported before the unlock check, so it is counted even if opening the page
        // has to wait for the screen to be unlocked.
        ClickReporter.reportClick(clickType, baseAd);
        ScreenLockUtils.handleWithUnlockCheck(baseAd, ActivityTracker.getInstance()
                .getTopActivity(), () -> {
            WebPermissionsActivity.open(baseAd, clickType);
        });
    }

    /**
     * Logs and returns when the ad or the image view is null. An index outside the list, or a null
     * list, leaves the URL null and the loader still runs. trackUrl is dereferenced directly, so
     * callers pass a non-null one.
     */
    protected void loadImage2(Context context, BaseAd baseAd, List<String> imgUrls, int index,
                              ImageView adImageView, TrackUrl trackUrl) {
        Logger.info(TAG, "Call load image.");
        if (baseAd == null || adImageView == null) {
            Logger.error(TAG, "baseAd or adImageView is null!");
            return;
        }
        String url = null;
        if ((imgUrls != null) && imgUrls.size() > index) {
            url = imgUrls.get(index);
        }
        GlideLoadBuild.Builder builder = new GlideLoadBuild.Builder()
                .setContext(context)
                .setNeedReport(true)
                .setUrl(url)
                .setBaseEventBean(AdInfoUtil.createBaseEventBean(baseAd))
                .setAdUnitId(baseAd.getAdUnitId())
                .setImageView(adImageView);
        builder.setCommonTrackUrls(trackUrl.getCommons());
        builder.build().loadImage();
    }
}
