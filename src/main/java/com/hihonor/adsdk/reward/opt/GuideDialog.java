/*
 * Builds and runs a full-screen guide dialog for a rewarded ad. The constructor inflates one
 * layout, fills in the image, brand, title and incentive texts from the BaseAd, wires the close,
 * download and video-close clicks, and shows the reward progress from RewardInfo. The inflated
 * view is attached to the window only in onDialogShow, which also reports the show event and
 * starts a one-second Handler loop. Each tick lowers the shared countdown, and once it passes zero
 * the dialog closes itself and reports that. Every dismiss clears pending ticks, and the click
 * reports derive their elapsed value from the same countdown field.
 */
package com.hihonor.adsdk.reward.opt;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.AdListenerRegistry;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.report.event.model.AdCloseEvent;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.event.model.dialog.DialogActionEvent;
import com.hihonor.adsdk.base.report.event.model.dialog.DialogClickEvent;
import com.hihonor.adsdk.base.report.event.model.dialog.DialogShowEvent;
import com.hihonor.adsdk.base.report.event.model.reward.RewardEvent;
import com.hihonor.adsdk.base.report.event.util.EventContextFactory;
import com.hihonor.adsdk.base.report.track.url.TrackUrlReporter;
import com.hihonor.adsdk.base.util.AdStatusHelper;
import com.hihonor.adsdk.base.touch.TouchAreaExpander;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.common.dialog.BaseDialog;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.thread.ThreadUtils;
import com.hihonor.adsdk.common.util.ResourceUtils;
import com.hihonor.adsdk.common.util.SafeClickListener;
import com.hihonor.adsdk.common.util.ScreenUtils;
import com.hihonor.adsdk.reward.R;
import com.hihonor.adsdk.reward.RewardUtils;

import java.util.Objects;

/**
 * 弹窗对象
 */
public class GuideDialog extends BaseDialog {
    private static final String TAG = "GuideDialog";

    /**
     * Starting value of the auto-dismiss countdown, and the base from which the click action
     * events compute their elapsed value.
     */
    private static final int COUNTDOWN_SECONDS = 5;
    
    private static final int TICK_DELAY_MS = 1000;
    
    private final Activity activity;

    private final BaseAd ad;
    
    private final HnDownloadButton downloadButton;
    
    protected final ImageView videoCloseButton;

    private final TextView redirectDescriptionText;
    
    private final TextView behaviourText;

    private final TextView rewardBehaviourText;
    
    private final TextView rewardTitleText;
    
    private final TextView countdownText;
    
    private final TextView autoDismissText;
    
    private final String rewardKey;
    
    private final View contentView;
    
    /**
     * Gate for the tick loop. startCountdown sets it from isShowing(), and a tick that finds it
     * false stops the loop without queuing another message.
     */
    protected boolean focused;
    
    protected RewardInfo rewardDetail;
    
    protected RewardStateCallback closeListener;
    
    /**
     * Post-decremented each time it is displayed, so the constructor shows 5 and leaves 4; the
     * click reports read whatever value it holds at that moment.
     */
    private int countdown = COUNTDOWN_SECONDS;
    
    /**
     * Drives the countdown with one message per second. tickPending is raised before the tick, so
     * a dismiss inside onCountdownTick, which runs stopCountdown and clears the flag, stops this
     * callback from queuing another message. Returning false lets Handler fall through to its own
     * empty handleMessage.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            tickPending = true;
            // Returning here without rescheduling ends the loop, and only a new startCountdown
            // restarts it.
            if (!focused) {
                AdLogger.info(TAG, "handleMessage,not focus,return");
                return false;
            }
            onCountdownTick();
            if (tickPending) {
                handler.sendEmptyMessageDelayed(1, TICK_DELAY_MS);
            }
            return false;
        }
    });
    
    /**
     * True while the loop may queue another tick; stopCountdown clears it.
     */
    private boolean tickPending;

    /**
     * 构造方法
     *
     * @param activity 传入的上下文实例
     * @param baseAd 传入的广告实例
     * @param rewardDetail 奖励信息
     * @param closeListener 流程控制器
     */
    public GuideDialog(Activity activity, BaseAd baseAd, RewardInfo rewardDetail,
            RewardStateCallback closeListener) {
        super(activity, R.style.honor_ads_reward_dialog_style);
        AdLogger.info(TAG, "GuideDialog init");
        this.activity = activity;
        this.ad = baseAd;
        this.closeListener = closeListener;
        this.rewardDetail = rewardDetail;
        // 初始化内容
        contentView = LayoutInflater.from(activity).inflate(R.layout.honor_ads_reward_guide, null);
        // 奖励类型的描述文案
        rewardBehaviourText = contentView.findViewById(R.id.honor_ads_reward_guide_reward_behaviour);
        // 广告行为控件
        behaviourText = contentView.findViewById(R.id.honor_ads_reward_guide_behaviour);
        // 奖励类型的描述文案
        rewardTitleText = contentView.findViewById(R.id.honor_ads_reward_guide_reward_title);
        // 重定向描述文案
        redirectDescriptionText = contentView.findViewById(R.id.honor_ads_reward_guide_redirect_description);
        // 下载按钮
        downloadButton = contentView.findViewById(R.id.honor_ads_reward_guide_download_button);
        downloadButton.setBaseAd(baseAd);
        
        // This one EventContext is captured by both the download and close click listeners and
        // reused for every report they send.
        EventContext eventContext = EventContextFactory.create(baseAd);
        bindDownloadClick(eventContext);
        
        // 自动关闭文案
        autoDismissText = contentView.findViewById(R.id.honor_ads_reward_guide_auto_dismiss);
        // 自动关闭文案
        autoDismissText.setText(activity.getString(R.string.ads_reward_guide_auto_dismiss_text, countdown--));
        // 加载图片
        loadImage();
        // 设置品牌文案
        setBrand(baseAd);
        // 设置应用
        setTitle(baseAd);
        // 设置激励文案
        applyIncentive();
        // 关闭按钮的点击
        bindCloseClick(eventContext);
        // 配置奖励信息
        rewardKey = RewardUtils.getRewardText(baseAd);
        // 配置激励倒计时
        countdownText = contentView.findViewById(R.id.honor_ads_reward_countdown);
        // 设置奖励倒计时
        refreshRewardCount();
        // 调整顶部标签栏边距
        adjustCountVolumeCloseMargin();
        // 设置全屏显示
        RewardUtils.setFullScreen(getWindow());
        // 设置关闭按钮显示控制
        videoCloseButton = contentView.findViewById(R.id.honor_ads_reward_video_close);
        // Runs last because it needs videoCloseButton. For the same reason of order, rewardKey and
        // countdownText are assigned just before refreshRewardCount, which reads both, and the
        // first auto-dismiss text has already used up the value 5.
        setupCloseListener();
    }
    
    private void setupCloseListener() {
        // Skipped when the layout has no video close view, but bindAdClickArea below still runs.
        if (Objects.nonNull(videoCloseButton)) {
            videoCloseButton.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View view) {
                    // Reports AdCloseEvent when an ad is present and hands closing to the
                    // RewardStateCallback; this listener does not dismiss the dialog itself.
                    AdLogger.info(TAG, "adVideoClose.setOnClickListener");
                    if (Objects.nonNull(ad)) {
                        EventContext eventContext = EventContextFactory.create(ad);
                        new AdCloseEvent(ad, ad.getAdUnitId(),
                                eventContext).report();
                    }
                    RewardStateCallback rewardStateCallback = closeListener;
                    if (rewardStateCallback != null) {
                        rewardStateCallback.onClose();
                    }
                }
            });
        }
        bindAdClickArea();
    }

    /**
     * Moves the label/count/volume/close bar down by ScreenUtils.getTopMargin(). The params are
     * edited in place, and only when they are FrameLayout params; any other type is logged and the
     * margin is left as is.
     */
    private void adjustCountVolumeCloseMargin() {
        RelativeLayout labelCountVolumeCloseLayout = 
                contentView.findViewById(R.id.honor_ads_reward_label_count_volume_close);
        if (labelCountVolumeCloseLayout != null) {
            ViewGroup.LayoutParams adLabelCountVolumeCloseLayoutParams = labelCountVolumeCloseLayout.getLayoutParams();
            if (adLabelCountVolumeCloseLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams adLabelRewardVolumeCloseLayoutParams =
                        (FrameLayout.LayoutParams) (adLabelCountVolumeCloseLayoutParams);
                adLabelRewardVolumeCloseLayoutParams.topMargin = ScreenUtils.getTopMargin();
            } else {
                AdLogger.error(TAG,
                        "initAdLabelRewardVolumeCloseLayout,adLabelCountVolumeCloseLayoutParams topMargin error!!!");
            }
        }
    }

    private void startCountdown() {
        // The first tick comes a full second after this call, not at once.
        focused = isShowing();
        handler.sendEmptyMessageDelayed(1, TICK_DELAY_MS);
    }

    private void stopCountdown() {
        // Clearing the flag before removing messages means a tick that is already running will not
        // queue another.
        tickPending = false;
        // A null token removes every queued message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    private void bindAdClickArea() {
        // TouchAreaExpander takes a ViewGroup root, so any other root skips the expansion.
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        TouchAreaExpander.expand(ad, (ViewGroup) contentView, videoCloseButton, null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every close path, including the countdown's own auto-dismiss, ends here, so no tick runs
        // after the dialog is closed.
        stopCountdown();
    }

    /**
     * 设置激励信息的文本
     */
    public void refreshRewardCount() {
        // Shows nothing when either is missing, which also covers a null rewardDetail passed to
        // the constructor.
        if (rewardDetail == null || countdownText == null) {
            AdLogger.warn(TAG, "setRewardCountView,rewardDetail or mAdCountdown is null");
            return;
        }
        // There are three cases. If the reward is not yet granted and startTime is above zero, the
        // count text is shown. If it is not yet granted and startTime is zero or less, the reward
        // is granted now. If it was already granted, only the rewarded text is shown.
        if (!rewardDetail.isRewarded()) {
            // For example, a startTime of 3 is rendered through formatCountText.
            if (rewardDetail.getStartTime() > 0) {
                String rewardText = formatCountText(rewardDetail);
                setTextSafely(countdownText, rewardText);
            } else {
                // The flag is set first so later calls in this dialog take the final branch. That
                // way the reward event, the track URL and the listener fire only once for this
                // RewardInfo.
                rewardDetail.setRewarded(true);
                setTextSafely(countdownText,
                        activity.getResources().getString(R.string.ads_reward_video_rewarded));
                AdLogger.info(TAG, "onRewarded===>");
                if (Objects.nonNull(ad)) {
                    EventContext eventContext = EventContextFactory.create(ad);
                    // The reward key is sent as the reward_source parameter.
                    new RewardEvent(ad, rewardDetail.getReward(), ad.getAdUnitId(),
                            eventContext).addParam("reward_source",
                            rewardDetail.getRewardKey()).report();
                    // Feed-reach track URLs are reported only when the ad carries a track URL
                    // object.
                    if (Objects.nonNull(ad.getTrackUrl())) {
                        TrackUrlReporter trackUrlReporter = new TrackUrlReporter();
                        trackUrlReporter.report(ad, ad.getTrackUrl().getFeedReach());
                    }
                    // The listener is looked up by the ad's listener key; if none is registered,
                    // no callback is made.
                    RewardExpressAd.RewardAdStatusListener statusListener =
                            AdListenerRegistry.getRewardAdStatusListener(AdStatusHelper.getListenerKey(ad));
                    if (statusListener != null) {
                        statusListener.onRewarded(rewardDetail.getReward());
                    }
                }
            }
            return;
        }
        setTextSafely(countdownText, activity.getResources().getString(R.string.ads_reward_video_rewarded));
    }

    @Override
    protected void onDialogShow() {
        AdLogger.info(TAG, "GuideDialog show success");
        RewardUtils.onGuideShow();
        EventContext eventContext = EventContextFactory.create(ad);
        new DialogShowEvent(String.valueOf(4),
                ad.getAdUnitId(),
                eventContext)
                .addParam("click_type", String.valueOf(5))
                .report();
        // The window is sized to match its parent and given contentView here rather than in the
        // constructor. With no window, nothing is attached, but the countdown still starts.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setContentView(contentView);
        }
        // Called after setContentView so that isShowing() in startCountdown reflects the shown
        // dialog.
        startCountdown();
    }

    private void bindDownloadClick(EventContext eventContext) {
        // Dismisses first, which stops the countdown, then reports a click with button 1 and an
        // action event whose elapsed value is COUNTDOWN_SECONDS - countdown. A click before any
        // tick gives 5 - 4 = 1, and a click after two ticks gives 5 - 2 = 3.
        downloadButton.setOnClickListener(view -> {
            dismiss();
            // 上报点击
            new DialogClickEvent(String.valueOf(4),
                    ad.getAdUnitId(),
                    eventContext)
                    .addParam("button", String.valueOf(1))
                    .addParam("click_type",
                            String.valueOf(5))
                    .report();
            // 上报远程
            new DialogActionEvent(4,
                    ad.getAdUnitId(), 5,
                    5,
                    COUNTDOWN_SECONDS - countdown, 13,
                    eventContext).report();
        });
    }

    /**
     * A promotion purpose of 0 goes through applyBehaviour, and any other value goes through
     * applyRewardTypeText.
     */
    private void applyIncentive() {
        // Only the first incentive point chooses the text. An empty list leaves the layout defaults.
        if (Objects.nonNull(ad.getIncentivePoints()) && !ad.getIncentivePoints().isEmpty()) {
            int rewardType = ad.getIncentivePoints().get(0);
            
            if (ad.getPromotionPurpose() == 0) {
                applyBehaviour(rewardType);
            } else {
                applyRewardTypeText(rewardType);
            }
        }
    }

    private void bindCloseClick(EventContext eventContext) {
        ImageView closeButton = contentView.findViewById(R.id.honor_ads_reward_guide_close_dialog);
        // Works the same way as the download click, but reports button 0 and passes 1 instead of
        // 13 as the final action argument.
        closeButton.setOnClickListener(view -> {
            dismiss();
            // 上报点击
            new DialogClickEvent(String.valueOf(4),
                    ad.getAdUnitId(),
                    eventContext)
                    .addParam("button", String.valueOf(0))
                    .addParam("click_type",
                            String.valueOf(5))
                    .report();
            // 上报远程
            new DialogActionEvent(4,
                    ad.getAdUnitId(),
                    5,
                    5,
                    COUNTDOWN_SECONDS - countdown,
                    1, eventContext)
                    .report();
        });
    }

    private void setTextSafely(TextView textView, String text) {
        // Null views and null or empty text are ignored, so the empty result of formatCountText
        // leaves the old text in place. The update is posted through ThreadUtils.runOnUiThread
        // rather than applied directly.
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> textView.setText(text));
    }

    /**
     * Used for a nonzero promotion purpose. Handles types 1, 5 and 8 and leaves any other type at
     * the layout defaults; all three use the click_direct redirect description.
     */
    private void applyRewardTypeText(int rewardType) {
        switch (rewardType) {
            case 1:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_click);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_click);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_click));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_click_direct);
                break;
            case 5:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_open_direct);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_open_direct);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_open_direct));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_click_direct);
                break;
            case 8:
                // Type 8 shows the extra reward behaviour line and formats its duration from
                // ad.getIncentiveDuration().
                rewardBehaviourText.setVisibility(View.VISIBLE);
                rewardBehaviourText.setText(R.string.ads_reward_guide_behaviour_open_direct);
                behaviourText.setText(activity.getString(
                        R.string.ads_reward_guide_behaviour_time_open_time, ad.getIncentiveDuration()));
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_open_time);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_open_direct));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_click_direct);
                break;
            default:
                break;
        }
    }

    /**
     * With an empty rewardKey and a startTime of 3, the result is the long count string with 3. A
     * non-empty key gives the short count string with 3, followed by
     * RewardUtils.formatRewardText(rewardKey, duration).
     */
    private String formatCountText(RewardInfo rewardInfo) {
        if (rewardInfo == null) {
            return "";
        }
        long startTime = rewardInfo.getStartTime();
        long duration = rewardInfo.getDuration();
        String text;
        if (TextUtils.isEmpty(rewardKey)) {
            text = ResourceUtils.getString(R.string.ads_reward_video_count_long, startTime);
            return text;
        }
        text = ResourceUtils.getString(R.string.ads_reward_video_count_short, startTime) + RewardUtils
                .formatRewardText(rewardKey, duration);
        return text;
    }

    private void setTitle(BaseAd baseAd) {
        TextView title = contentView.findViewById(R.id.honor_ads_reward_title);
        if (title != null) {
            // An empty title hides the view with GONE, so it takes no space.
            if (TextUtils.isEmpty(baseAd.getTitle())) {
                AdLogger.info(TAG, "title is empty");
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(baseAd.getTitle());
            }
        }
    }

    /**
     * Used when the promotion purpose is 0. Handles types 1 to 5 and 8, and other types keep the
     * layout defaults. Types 3 and 4 share the finish-download reward title, and every type except
     * 1 uses the start-download redirect description.
     */
    private void applyBehaviour(int rewardType) {
        switch (rewardType) {
            case 1:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_click);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_click);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_click));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_click);
                break;
            case 2:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_start_download);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_start_download);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_start_download));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_start_download);
                break;
            case 3:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_finish_download);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_finish_download);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_finish_download));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_start_download);
                break;
            case 4:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_finish_install);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_finish_download);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_finish_install));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_start_download);
                break;
            case 5:
                behaviourText.setText(R.string.ads_reward_guide_behaviour_open);
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_open);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_open));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_start_download);
                break;
            case 8:
                // Here the type 8 duration comes from RewardUtils.getOpenDuration(ad) rather than
                // from the ad's incentive duration.
                rewardBehaviourText.setVisibility(View.VISIBLE);
                rewardBehaviourText.setText(R.string.ads_reward_guide_behaviour_open_time);
                behaviourText.setText(activity.getString(
                        R.string.ads_reward_guide_behaviour_time_open_time, RewardUtils.getOpenDuration(ad)));
                rewardTitleText.setText(R.string.ads_reward_guide_behaviour_reward_open_time);
                downloadButton.setIdleText(activity.getString(
                        R.string.ads_reward_guide_download_button_open));
                redirectDescriptionText.setText(R.string.ads_reward_guide_redirect_description_start_download);
                break;
            default:
                break;
        }
    }
    
    private void loadImage() {
        ImageView adImageView = contentView.findViewById(R.id.honor_ads_reward_image);
        // Without an image view, no load is started.
        if (adImageView != null) {
            RewardUtils.loadAdImage(activity, adImageView, ad);
        }
    }

    /**
     * 倒计时设置文字
     */
    public void onCountdownTick() {
        // The constructor leaves 4, so the ticks show 4, 3, 2, 1 and 0, and the fifth tick leaves
        // -1. The dialog therefore closes itself about five seconds after startCountdown.
        autoDismissText.setText(ResourceUtils.getString(R.string.ads_reward_guide_auto_dismiss_text, countdown--));
        if (countdown < 0) {
            AdLogger.info(TAG, "countdown <0 stop");
            // The dismiss and its report happen only while the activity is neither finishing nor
            // destroyed.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // dismiss runs stopCountdown, which clears tickPending so the handler does not
                // queue another tick.
                dismiss();
                // 上报倒计时结束自动关闭
                EventContext eventContext = EventContextFactory.create(ad);
                // This report passes a fixed elapsed value of 5 instead of computing it from
                // countdown.
                new DialogActionEvent(4,
                        ad.getAdUnitId(), 5,
                        5,
                        5,
                        2,
                        eventContext).report();
            }
        }
    }
    
    private void setBrand(BaseAd baseAd) {
        TextView brand = contentView.findViewById(R.id.honor_ads_reward_brand);
        if (brand != null) {
            // Uses the same visibility rule as setTitle: an empty brand hides the view.
            if (TextUtils.isEmpty(baseAd.getBrand())) {
                AdLogger.info(TAG, "brand is empty");
                brand.setVisibility(View.GONE);
            } else {
                brand.setVisibility(View.VISIBLE);
                brand.setText(baseAd.getBrand());
            }
        }
    }
}
