/*
 * Runs the puzzle reward screen: bindAd checks the ad and its video, sets a blurred or tinted
 * backdrop, loads the video cover in the background and splits it into three strips, then draws
 * the counters and starts a one-second tick. Each tick lowers the video and action counters in the
 * shared RewardInfo, redraws them, and grants the reward when the action counter reaches zero,
 * while an upward swipe can grant it early. A granted reward plays a three-phase animation that
 * closes the strips into one picture. Window focus pauses and resumes the tick, and release
 * cancels animations, stops ticks and drops references.
 */
package com.hihonor.adsdk.reward.opt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.hihonor.adsdk.base.AdListenerManager;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.report.event.AdClickResultEvent;
import com.hihonor.adsdk.base.report.analytics.event.ad.AdBindResultEvent;
import com.hihonor.adsdk.base.report.analytics.event.ad.AdRewardedEvent;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.analytics.util.AdInfoUtil;
import com.hihonor.adsdk.base.report.track.url.TrackUrlReporter;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.base.touch.TouchAreaExpander;
import com.hihonor.adsdk.base.widget.base.AdSourceLogoView;
import com.hihonor.adsdk.common.effect.blur.impl.BlurBackground;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.util.DisplayUtil;
import com.hihonor.adsdk.common.util.SafeClickListener;
import com.hihonor.adsdk.common.util.ViewUtils;
import com.hihonor.adsdk.reward.R;
import com.hihonor.adsdk.reward.RewardConfig;

import java.util.Objects;

public class PuzzleActionViewHolder extends AdViewHolder {

    private static final String TAG = "PuzzleActionViewHolder";

    // 定义常量
    private static final int MSG_COUNTDOWN_TICK = 1;

    /**
     * Each tick subtracts one from both counters, so one tick every 1000 ms makes them count down
     * in seconds.
     */
    private static final int COUNTDOWN_INTERVAL_MS = 1000;

    /**
     * 拼图互动滑动达标
     */
    private static final String ACHIEVE_SLIDE_UP = "1";

    /**
     * 拼图互动点击标题达标
     */
    private static final String ACHIEVE_TITLE = "0";

    /**
     * 动画是否开始了
     */
    private boolean animationStarted = false;

    /**
     * 记录触摸点的Y坐标
     */
    private float touchDownY;
    // 滑动阈值
    private static final int SLIDE_UP_THRESHOLD = 200;

    /**
     * 倒计时是否开始,避免失去焦点后，重新获焦，少计算了间隔1秒
     */
    private boolean countdownActive = false;

    /**
     * Combined slide, reveal and light sequence, kept so release can cancel it; the light phase
     * repeats forever, so this set never ends on its own.
     */
    private AnimatorSet slideAnimator;

    /**
     * When this is false, an arriving tick changes nothing and posts no next tick, which pauses
     * the countdown until onWindowFocusChanged resumes it.
     */
    protected boolean windowFocused;

    private final ImageFilterView leftImage = findView(R.id.iv_left);
    private final ImageFilterView centerImage = findView(R.id.iv_center);
    private final ImageFilterView rightImage = findView(R.id.iv_right);
    private final Group txtGroup = findView(R.id.ads_action_txt_group);
    private final Group bgGroup = findView(R.id.ads_action_bg_group);
    private final ImageView lightImage = findView(R.id.ads_action_bg_light);
    private final ImageView starImage = findView(R.id.ads_action_bg_star);
    private final TextView countdownText = findView(R.id.honor_ads_reward_countdown);
    private final TextView videoTimeText = findView(R.id.honor_ads_reward_puzzle_video_time);
    private final TextView actionCountdownText = findView(R.id.ads_action_countdown);
    private final LinearLayout volumeCloseView = findView(R.id.honor_ads_reward_volume_close);
    /**
     * Interaction mode read from the ad: "1" lets an upward swipe grant the reward and shows the
     * action counter, "0" hides that counter and shows a title text, and any other value only
     * logs.
     */
    private String interactionAchieve;
    private final TextView titleText = findView(R.id.ads_action_title);
    /**
     * Top container that is hidden once the video counter reaches zero.
     */
    private final View labelCountVolumeClose = findView(R.id.honor_ads_reward_label_count_volume_close);

    /**
     * 角标区域
     */
    private final AdSourceLogoView puzzleLogo =
        findView(R.id.honor_ads_reward_label_puzzle);

    /**
     * Set by a qualifying upward swipe and read when the reveal phase ends to decide whether the
     * interaction click handling runs.
     */
    private boolean scrolled;

    /**
     * Shared counters and reward flag passed to bindAd; the tick handler, updateCountdown,
     * distributeRewards and isCountdownFinished all read or change it.
     */
    private RewardInfo rewardDetail;

    /**
     * 倒计时Handler
     */
    private final Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no RewardInfo the tick returns without posting another, so the countdown stops.
            if (Objects.isNull(rewardDetail)) {
                Logger.warn(
                    TAG,
                    "Reward Detail is null");
                return false;
            }
            // Marks that the chain has run at least once, which onWindowFocusChanged needs before
            // it resumes a chain paused by the focus check below.
            countdownActive = true;
            if (!windowFocused) {
                Logger.info(TAG, "handleMessage,not focus,return");
                return false;
            }
            // 更新视频的剩余时间
            long remainingTime = rewardDetail.getVideoCountdown() - 1;
            rewardDetail.setVideoCountdown(remainingTime);
            long actionTime = rewardDetail.getActionCountdown() - 1;
            rewardDetail.setActionCountdown(actionTime);

            // Both counters are now one lower; for example, 15 s of video and 10 s of action
            // become 14 and 9 before the redraw, which may grant the reward or stop the countdown.
            onCountdownTick();

            // 倒计时已停止时不再调度下一秒
            if (countdownActive) {
                // stopCountdown clears countdownActive once the video counter reaches zero during
                // the redraw, so this check ends the chain instead of posting another tick.
                countdownHandler.sendEmptyMessageDelayed(
                    MSG_COUNTDOWN_TICK, COUNTDOWN_INTERVAL_MS);
            }
            return false;
        }
    });

    /**
     * Builds the last phase: the light fades in over 500 ms and turns once every 36 s without end,
     * while the star grows from 0 to full size on both axes over 500 ms.
     */
    private AnimatorSet createLightAnimator() {
        AnimatorSet lightAnimator = new AnimatorSet();

        // 旋转动画
        ObjectAnimator rotate =
            ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 360f);
        rotate.setDuration(36000);
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setRepeatMode(ObjectAnimator.RESTART);
        rotate.setInterpolator(new LinearInterpolator());

        lightAnimator.playTogether(ObjectAnimator
            .ofFloat(lightImage, "alpha", 0f, 1f)
            .setDuration(500), rotate, ObjectAnimator
            .ofFloat(starImage, "scaleX", 0f, 1f)
            .setDuration(500), ObjectAnimator.ofFloat(starImage, "scaleY", 0f,
            1f)
            .setDuration(500));

        return lightAnimator;
    }

    /**
     * Fills the app name, shows the source label only when the ad flag is nonzero, and hides the
     * volume/close area when the close flag is 0, though its click listener and touch area are
     * still set.
     */
    private void initAdContentAndCloseButton() {
        if (baseAd == null) {
            Logger.error(
                TAG, "initAdContentAndCloseButton,but baseAd is null");
            return;
        }
        bindAppName();

        if (Objects.nonNull(puzzleLogo)) {
            if (baseAd.getAdFlag() == 0) {
                puzzleLogo.setVisibility(View.GONE);
            } else {
                puzzleLogo.setBaseAd(baseAd);
            }
        }

        // 设置音量关闭图标
        if (Objects.nonNull(volumeCloseView)) {
            if (baseAd.getCloseFlag() == 0) {
                volumeCloseView.setVisibility(View.GONE);
            }
            // A click reports a click-result event for the ad and then asks the callback to close.
            volumeCloseView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    if (Objects.nonNull(baseAd)) {
                        EventContext eventContext =
                            AdInfoUtil.buildEventContext(baseAd);
                        new AdClickResultEvent(
                            baseAd, baseAd.getAdUnitId(), eventContext)
                            .report();
                    }
                    if (callback != null) {
                        callback.onCloseClick();
                    }
                }
            });
            // Widens the close view's touch area within the root.
            bindCloseButtonAd();
        }
    }

    /**
     * Its only caller has already checked baseAd for null.
     */
    private void bindAppName() {
        TextView puzzleAppName = findView(R.id.honor_ads_reward_app_name);
        if (puzzleAppName != null) {
            puzzleAppName.setText(baseAd.getAppName());
        }
    }

    /**
     * 上报激励成功
     */
    private void reportRewarded() {
        // Both callers have already checked rewardDetail for null; this sends the rewarded event
        // with the reward and its source, fires the feed-reach tracking URLs when the ad has any,
        // and notifies the status listener registered under this ad's key.
        if (Objects.nonNull(baseAd)) {
            EventContext eventContext =
                AdInfoUtil.buildEventContext(baseAd);
            new AdRewardedEvent(
                baseAd, rewardDetail.getReward(), baseAd.getAdUnitId(),
                eventContext)
                .addParam("reward_source", rewardDetail.getRewardSource())
                .report();

            if (baseAd.getTrackUrl() != null) {
                TrackUrlReporter reporter = new TrackUrlReporter();
                reporter.reportUrls(
                    baseAd, baseAd.getTrackUrl().getFeedReach());
            }
            RewardExpressAd.RewardAdStatusListener listener =
                AdListenerManager.getRewardAdStatusListener(
                    AdStatusHelper.getListenerKey(baseAd));
            if (listener != null) {
                listener.onRewarded(rewardDetail.getReward());
            }
        }
    }

    private void setupTouchListener() {
        if (Objects.nonNull(rootView)) {
            // Records the Y of each press; on release, a finger that moved up more than 200 px
            // counts as a slide when no animation has begun, for example down at 900 and up at 650
            // gives 250.
            rootView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 防抖判断
                        if (!animationStarted && touchDownY - event.getY() >
                            SLIDE_UP_THRESHOLD) {
                            Logger.info(TAG, "action slide up: " + (
                                touchDownY - event.getY()));
                            scrolled = true;
                            // 滑动达标时，触发奖励逻辑
                            if (ACHIEVE_SLIDE_UP.equals(interactionAchieve)) {
                                distributeRewards();
                            }
                            startSlideAnimation();
                        }
                        break;
                }
                // Every event is still passed to touchHelper, and its result decides whether the
                // touch is consumed.
                return touchHelper.onTouch(v, event);
            });
        }
    }

    /**
     * Cover strips are detached and their bitmaps recycled; the light and star images are only
     * detached.
     */
    private void releaseImages() {
        recycleImage(leftImage);
        recycleImage(centerImage);
        recycleImage(rightImage);
        clearImage(lightImage);
        clearImage(starImage);
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown() {
        // Redraws both counters and applies two state changes: an action counter at or below zero
        // sets and reports the reward, and a video counter at or below zero hides the top
        // container, stops ticking and reports video completion.
        if (rewardDetail == null) {
            Logger.error(
                TAG,
                "puzzle countdown,rewardDetail is null");
            return;
        }
        // Video time is in seconds
        long videoTime = rewardDetail.getVideoCountdown();
        videoTimeText.setText(
            context.getString(
                R.string.ads_reward_video_count, videoTime));
        long actionTime = rewardDetail.getActionCountdown();
        // The isRewarded check keeps a reward already granted by a swipe from being reported again
        // here.
        if (actionTime <= 0 && !rewardDetail.isRewarded()) {
            rewardDetail.setRewarded(true);
            reportRewarded();
        }
        if (rewardDetail.isRewarded()) {
            // Update countdown text to indicate completion
            countdownText.setText(context.getString(R.string.ads_reward_puzzle_rewarded));
            actionCountdownText.setVisibility(View.GONE);
        } else {
            if (ACHIEVE_SLIDE_UP.equals(interactionAchieve)) {
                actionCountdownText.setVisibility(View.VISIBLE);
                // The action label shows one less than the reward label, so at 5 it reads 4, and
                // it never drops below 0.
                actionCountdownText.setText(
                    context.getString(R.string.ads_reward_puzzle_count,
                        Math.max(0, actionTime - 1)));
            } else if (ACHIEVE_TITLE.equals(interactionAchieve)) {
                actionCountdownText.setVisibility(View.GONE);
                titleText.setText(
                    context.getString(R.string.ads_reward_puzzle_title));
            } else {
                Logger.info(TAG,
                    "puzzle action Achieve is invalid");
            }
            // Display the action countdown
            countdownText.setText(
                context.getString(R.string.ads_reward_puzzle_reward_count,
                    actionTime));
        }
        if (videoTime <= 0) {
            labelCountVolumeClose.setVisibility(View.GONE);
            stopCountdown();
            // 通知模版广告videoCompleted
            if (callback != null) {
                callback.onVideoComplete();
            }
        }
    }

    /**
     * Reads the current focus because onWindowFocusChanged only reports later changes, then posts
     * the first tick one second ahead; bindAd draws the counters just before this, so the starting
     * values show at once.
     */
    private void startCountdown() {
        // 初始化当前焦点
        windowFocused = rootView.hasWindowFocus();
        // 启动倒计时
        countdownHandler.sendEmptyMessageDelayed(
            MSG_COUNTDOWN_TICK, COUNTDOWN_INTERVAL_MS);
    }

    /**
     * Clearing the flag keeps both the tick handler and onWindowFocusChanged from posting again,
     * and removing messages drops any tick already queued.
     */
    private void stopCountdown() {
        countdownActive = false;
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs from onAdShown and tells the status listener registered under this ad's key that the ad
     * opened.
     */
    private void notifyRewardAdOpened() {
        Logger.info(
            TAG,
            "puzzle--->show success,onRewardAdOpened");
        // 通知媒体广告打开
        RewardExpressAd.RewardAdStatusListener rewardAdStatusListener =
            AdListenerManager.getRewardAdStatusListener(
                AdStatusHelper.getListenerKey(baseAd));
        if (rewardAdStatusListener != null) {
            rewardAdStatusListener.onRewardAdOpened();
        }
    }

    /**
     * Needs a ViewGroup root, which is passed with the close view to TouchAreaExpander; any other
     * root is skipped.
     */
    private void bindCloseButtonAd() {
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        TouchAreaExpander.updateHotZoneByOverlay(
            baseAd, (ViewGroup) rootView, volumeCloseView,
            null);
    }

    /**
     * 上报ad绑定到view上
     */
    private void reportBindResult() {
        // Reports the bind outcome: with no ad, error code 30063 with a default event context;
        // otherwise code 0 with the ad unit ID.
        if (baseAd == null) {
            EventContext eventContext =
                AdInfoUtil.buildDefaultEventContext();
            new AdBindResultEvent(
                30063,
                "ad is null.AD bind to view，but has err.", "", eventContext)
                .report();
            Logger.info(TAG,
                "mBaseAd#mBaseAd is null.");
            return;
        }
        EventContext eventContext =
            AdInfoUtil.buildEventContext(baseAd);
        new AdBindResultEvent(
            0,
            "AD bind to view.", baseAd.getAdUnitId(), eventContext)
            .report();
    }

    /**
     * Grants the reward at once for a qualifying swipe without waiting for the action counter;
     * later ticks see isRewarded and keep showing the rewarded state.
     */
    private void distributeRewards() {
        if (rewardDetail == null) {
            Logger.info(
                TAG,
                "puzzle distributeRewards,rewardDetail is null");
            return;
        }
        // Mark the reward as completed
        rewardDetail.setRewarded(true);
        // Update the UI to indicate reward completion
        countdownText.setText(context.getResources()
            .getString(R.string.ads_reward_puzzle_rewarded));
        Logger.info(TAG, "onRewarded===>");
        reportRewarded();
    }

    @Override
    public boolean isCountdownFinished() {
        // Expects bindAd to have set rewardDetail; finished means the video counter is at or below
        // zero.
        if (rewardDetail.getVideoCountdown() <= 0
            ) {
            return true;
        }
        return false;
    }

    @Override
    protected void onAdShown() {
        notifyRewardAdOpened();
    }

    public void onCountdownTick() {
        updateCountdown();
        // A reward from the action counter starts the closing animation on the same tick, and the
        // animationStarted check keeps it from starting twice.
        if (rewardDetail.isRewarded() && !animationStarted) {
            startSlideAnimation();
        }
    }

    /**
     * Sets the flag first so neither a tick nor a swipe starts it again, loads the light and star
     * images, and returns early when the center strip has no height yet, because the scale divides
     * by it.
     */
    public void startSlideAnimation() {
        animationStarted = true;
        if (lightImage != null) {
            lightImage
                .setImageResource(R.drawable.honor_ads_reward_puzzle_light_bg);
        }
        if (starImage != null) {
            starImage
                .setImageResource(R.drawable.honor_ads_reward_puzzle_star_bg);
        }
        int originalHeight = centerImage.getHeight();
        if (originalHeight == 0) {
            Logger.error(
                TAG, "startAnimation,originalHeight is 0");
            return;
        }
        // Example: a 300 px strip plus 20 dp of 60 px at density 3 gives (300 + 60) / 300 = 1.2.
        float scaleY = (originalHeight + DisplayUtil.dp2px(20.0f)) /
            (float) originalHeight;

        centerImage.setPivotX(centerImage.getWidth() / 2.0f);
        centerImage.setPivotY(centerImage.getHeight() / 2.0f);

        // 计算动画参数
        float gap = (centerImage.getX() - leftImage.getX() -
            leftImage.getWidth());
        // gap is the space between the left and center strips, and tranY lifts the center to the
        // left strip's top; with left at x 0 and 300 px wide and center at x 320, gap is 20, so
        // with a 30 px offset the sides move 50 px inward and then back 30 px, ending 20 px in,
        // against the center.
        float tranY = centerImage.getY() - leftImage.getY();
        float horizontalOffset = DisplayUtil.dp2px(10f);
        float translationX = gap + horizontalOffset;

        // 创建动画集合
        AnimatorSet slideAnimator =
            createSlideAnimator(scaleY, translationX, tranY);
        AnimatorSet revealAnimator =
            createRevealAnimator(scaleY, translationX, horizontalOffset);
        AnimatorSet lightAnimatorSet = createLightAnimator();

        // 组合动画
        this.slideAnimator = new AnimatorSet();
        // The local slideAnimator shadows the field, which holds the combined set so release can
        // cancel it; the three phases run one after another.
        this.slideAnimator.playSequentially(slideAnimator, revealAnimator,
            lightAnimatorSet);
        // 启动动画
        this.slideAnimator.start();
    }

    /**
     * Phase one, 1000 ms with ease in and out: the center lifts by tranY and stretches vertically
     * to scaleY while the side strips move inward by translationX; the background group is hidden
     * as it starts.
     */
    private AnimatorSet createSlideAnimator(float scaleY,
        float translationX, float tranY) {
        AnimatorSet slideAnimator = new AnimatorSet();
        slideAnimator.playTogether(ObjectAnimator
                .ofFloat(centerImage, "translationY", 0f, -tranY),
            ObjectAnimator.ofFloat(centerImage, "scaleY", 1f,
                scaleY),
            ObjectAnimator.ofFloat(leftImage, "translationX", 0f,
                translationX),
            ObjectAnimator.ofFloat(rightImage, "translationX",
                0f, -translationX));
        slideAnimator.setDuration(1000);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 隐藏背景
                bgGroup.setVisibility(View.GONE);
            }
        });

        return slideAnimator;
    }

    /**
     * Phase two, 1000 ms: the center returns to normal height and the sides move back out by
     * horizontalOffset, ending at translationX minus that offset.
     */
    private AnimatorSet createRevealAnimator(
        float scaleY, float translationX, float horizontalOffset) {
        AnimatorSet revealAnimator = new AnimatorSet();
        revealAnimator.playTogether(
            ObjectAnimator.ofFloat(centerImage, "scaleY", scaleY, 1f),
            ObjectAnimator.ofFloat(leftImage, "translationX",
                translationX, translationX - horizontalOffset),
            ObjectAnimator.ofFloat(rightImage, "translationX",
                -translationX, -translationX + horizontalOffset));
        revealAnimator.setDuration(1000);

        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 设置光效动画初始状态
                lightImage.setAlpha(0f);
                lightImage.setVisibility(View.VISIBLE);
                starImage.setScaleX(0f);
                starImage.setScaleY(0f);
                starImage.setVisibility(View.VISIBLE);
                // 隐藏文字
                txtGroup.setVisibility(View.GONE);
                // Removes this listener so a later end of the same set does not repeat the click
                // handling.
                animation.removeAllListeners();

                // Only a swipe leads to the interaction click, which is given the root, ad, extra
                // info, the value 13, the listener and touchHelper's extra.
                if (scrolled) {
                    RewardConfig.handleInteractionClick(rootView, baseAd,
                        extraInfo, 13,
                        adListener, touchHelper.extra);
                } else {
                    Logger.debug(TAG, "not scroll");
                }
            }
        });
        return revealAnimator;
    }

    @Override
    public void bindAd(BaseAd baseAd, AdListener adListener, RewardInfo rewardInfo,
        RewardStateCallback callback) {
        // rewardInfo is stored before the checks, so it is set even when a check below stops the
        // bind.
        super.bindAd(baseAd, adListener, rewardInfo, callback);
        Logger.info(TAG, "puzzle attached");
        this.rewardDetail = rewardInfo;

        // 基础空值检查
        if (rootView == null) {
            Logger.error(TAG,
                "puzzle attached,but PuzzleRootView is null");
            return;
        }
        if (this.baseAd == null) {
            Logger.error(TAG,
                "puzzle attached,but baseAd is null");
            return;
        }
        // Any early return leaves the screen without backdrop, strips, counters, touch handling or
        // bind report.
        Video videoModel = this.baseAd.getVideo();
        if (videoModel == null) {
            Logger.error(TAG, "puzzle attached,but video is null");
            return;
        }
        interactionAchieve = this.baseAd.getInteractionAchieve();
        // Pushes the top counter and volume container below the status bar.
        ViewUtils.updateMargins(labelCountVolumeClose,
            margin -> margin.topMargin = DisplayUtil.getStatusBarHeight());
        // 背景模糊处理
        View backgroundView = findView(R.id.puzzle_bg);
        // Blur is used when supported; when it is not, or when its setup throws anything, a solid
        // color is applied instead.
        try {
            if (BlurBackground.isSupported(context)) {
                BlurBackground blurBackground =
                    new BlurBackground(
                        context, backgroundView,
                        206);
                blurBackground.apply(true);
            } else {
                Logger.error(TAG, "device blurSwitch not open");
                backgroundView.setBackgroundResource(R.color.honor_ads_reward_color_E6000000);
            }
        } catch (Throwable throwable) {
            Logger.error(TAG,
                "puzzle blurSwitch init failed: " + throwable.getMessage());
            backgroundView.setBackgroundResource(R.color.honor_ads_reward_color_E6000000);
        }

        // 视频缩略图加载
        loadCoverBlur(videoModel);

        // 其他初始化
        initAdContentAndCloseButton();
        // Order matters: the counters are drawn before the first tick is posted, and touch
        // handling is attached only after interactionAchieve has been read.
        updateCountdown();
        startCountdown();
        setupTouchListener();
        reportBindResult();
        startExposureCheck();
    }

    // 窗口焦点变化
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Resumes only a chain that has run at least once and has no tick queued, so regaining
        // focus never starts a second chain that would count twice per second; after stopCountdown
        // the flag is false and nothing restarts.
        super.onWindowFocusChanged(hasWindowFocus);
        windowFocused = hasWindowFocus;
        Logger.info(TAG,
            "onWindowFocusChanged#hasWindowFocus: " + hasWindowFocus);
        // 当获得焦点时重新启动计时
        if (hasWindowFocus) {
            if (countdownActive && !countdownHandler.hasMessages(MSG_COUNTDOWN_TICK)) {
                countdownHandler.sendEmptyMessageDelayed(
                    MSG_COUNTDOWN_TICK, COUNTDOWN_INTERVAL_MS);
            }
        }
    }

    /**
     * Detaches the drawable before recycling its bitmap so the view never draws a recycled bitmap;
     * other drawable types are only detached.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageDrawable(null);

            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    private void clearImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * 加载拼图视频模板的视频缩略图
     *
     * @param videoModel 视频模型对象，包含视频的相关信息。
     */
    private void loadCoverBlur(Video videoModel) {
        // Runs on a background thread because Glide's get() blocks until the cover is loaded; any
        // exception is only logged and leaves the strips empty.
        String coverUrl = videoModel.getCoverUrl();

        TaskExecutor2.runInBackground(() -> {
            try {
                // 加载原始图片
                Bitmap originalBitmap =
                    Glide.with(context).asBitmap().load(coverUrl)
                        .submit()
                        .get();

                if (originalBitmap == null || originalBitmap.isRecycled()) {
                    Logger.error(TAG,
                        "Invalid original bitmap");
                    return;
                }
                // 转换 Bitmap 为 Drawable 并更新界面
                Drawable backgroundDrawable =
                    new BitmapDrawable(context.getResources(), originalBitmap);
                // The whole cover becomes the root background, set on the UI thread.
                TaskExecutor2.runOnUiThread(
                    () -> {
                        rootView.setBackground(backgroundDrawable);
                        Logger.info(TAG, "puzzle background set");
                    });

                // 处理图片分割
                int puzzlePartWidth = originalBitmap.getWidth() / 3;
                Logger.debug(TAG,
                    "puzzle part width: " + puzzlePartWidth);
                int imageHeight = originalBitmap.getHeight();

                // 创建分割后的Bitmap
                Bitmap leftPart = Bitmap.createBitmap(
                    originalBitmap, 0, 0, puzzlePartWidth, imageHeight);
                Bitmap centerPart = Bitmap.createBitmap(originalBitmap,
                    puzzlePartWidth, 0, puzzlePartWidth, imageHeight);
                Bitmap rightPart = Bitmap.createBitmap(originalBitmap,
                    puzzlePartWidth * 2, 0, puzzlePartWidth, imageHeight);

                // 更新UI
                TaskExecutor2.runOnUiThread(() -> {
                    setPuzzlePart(leftPart, leftImage, puzzlePartWidth,
                        imageHeight);
                    setPuzzlePart(
                        centerPart, centerImage, puzzlePartWidth,
                        imageHeight);
                    setPuzzlePart(
                        rightPart, rightImage, puzzlePartWidth, imageHeight);
                });

            } catch (Exception e) {
                Logger.warn(TAG,
                    "load image exception: " + e.getMessage());
            }
        });
    }

    /**
     * Requires ConstraintLayout params; a ratio such as "H,360:1920" sets the view's height from
     * its width so the strip keeps its proportions.
     */
    private void setPuzzlePart(Bitmap bitmap, ImageView imageView,
        int partWidth, int imageHeight) {
        imageView.setImageBitmap(bitmap);
        ConstraintLayout.LayoutParams params =
            (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        params.dimensionRatio = "H," + partWidth + ":" + imageHeight;
        imageView.setLayoutParams(params);
    }

    @Override
    public void release(boolean removeFromParent) {
        // Cancels the animation, frees the images and stops ticks, then clears the listener,
        // callback and ad, unhooking the listener from the ad before dropping it.
        super.release(removeFromParent);
        // 释放动画资源
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
            slideAnimator = null;
        }
        releaseImages();
        stopCountdown();
        // 清理所有引用
        if (Objects.nonNull(adListener)) {
            adListener = null;
        }
        if (callback != null) {
            callback = null;
        }
        if (Objects.nonNull(baseAd)) {
            baseAd.setAdListener(null);
            baseAd = null;
        }
    }

    public PuzzleActionViewHolder(View view, Context context) {
        super(view, context);
    }

}
