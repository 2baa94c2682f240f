/*
 * Static helpers for a reward video's retention dialog. They pick which dialog class to build,
 * compose its tip text, and report the button the user pressed. The dialog classes receive the
 * callback here. reportButtonAction sends the tracking events before forwarding the choice to that
 * same callback.
 */
package com.hihonor.adsdk.reward.opt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.base.platform.PlatformAdapterFactory;
import com.hihonor.adsdk.base.report.event.AdFailureEvent;
import com.hihonor.adsdk.base.report.track.event.button.ButtonEvent;
import com.hihonor.adsdk.base.report.event.EventContext;
import com.hihonor.adsdk.base.report.track.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.reward.R;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * 多版本挽留弹窗
 *
 */
public final class RetentionCommon {
    private static final String TAG = "RetentionCommon";

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private RetentionCommon() {}

    /**
     * 创建挽留弹窗
     *
     * @param context   上下文
     * @param ad        广告
     * @param countdown 奖励item
     * @param curTime   当前视频播放时间
     * @param callback  挽留弹窗回调
     * @return 挽留弹框
     */
    public static Dialog createRetentionDialog(Activity context, BaseAd ad, RewardItem countdown, long curTime,
                                               RetentionDialog.Callback callback) {
        // The system platform gets RetentionDialog and any other platform gets
        // OpenRetentionDialog. Both receive identical arguments.
        if (PlatformAdapterFactory.isSystemPlatform()) {
            return new RetentionDialog(context, ad, countdown, curTime, callback);
        } else {
            return new OpenRetentionDialog(context, ad, countdown, curTime, callback);
        }
    }

    /**
     * 构建保留弹窗提示内容
     *
     * @param countdown 奖励条目
     * @param curTime   当前视频播放时间
     * @return 保留弹窗提示
     */
    public static String buildRetentionTip(Context context, BaseAd ad, RewardItem countdown, long curTime) {
        StringBuilder tipBuilder = new StringBuilder();
        // curTime is passed as the format argument of the opening string resource.
        tipBuilder.append(context.getResources().getString(R.string.ads_reward_retention_tip_before_other, curTime));
        // The reward amount is shown when the ad or its video is missing, or when the video's
        // reward flag equals 1. Any other flag value hides it.
        boolean isShowReward = Objects.isNull(ad) || Objects.isNull(ad.getVideo())
                || ad.getVideo().getReward() == 1;
        Logger.debug(TAG, "buildRetentionTip,isShowReward: " + isShowReward + ",hasRewardItem: "
                + Objects.nonNull(countdown));
        if (Objects.nonNull(countdown) && isShowReward) {
            // Parsing the string form through BigDecimal drops trailing zeros without scientific
            // notation. For example, 10.0 becomes "1E+1" after stripping, then "10" via
            // toPlainString, and 2.50 becomes "2.5". The amount is followed by a space, the reward
            // type and a line break.
            tipBuilder.append(new BigDecimal(String.valueOf(countdown.getAmount())).stripTrailingZeros()
                    .toPlainString()).append(" ").append(countdown.getType()).append(System.lineSeparator());
        }
        // The closing text comes from the base module's resources, not this module's R.
        return tipBuilder.append(context.getResources().getString(
                com.hihonor.adsdk.base.R.string.ads_reward_retention_tip_after)).toString();
    }

    /**
     * 挽留弹窗按钮事件上报
     *
     * @param which    点击按钮类型
     * @param ad       广告数据
     * @param callback 挽留弹窗回调
     */
    public static void reportButtonAction(int which, BaseAd ad, RetentionDialog.Callback callback) {
        // Positive reports button value 1 and then calls onConfirm. Negative reports button value
        // 0 plus a failure event and then calls onCancel. Any other value does nothing. When the
        // ad is null, reporting is skipped but the callback still runs.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (Objects.nonNull(ad)) {
                EventContext eventContext = AdInfoUtil.toEventContext(ad);
                new ButtonEvent(String.valueOf(2),
                        ad.getAdUnitId(), eventContext).addParam(
                        "button",
                        String.valueOf(1)
                ).report();
            }
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (Objects.nonNull(ad)) {
                EventContext eventContext = AdInfoUtil.toEventContext(ad);
                new ButtonEvent(String.valueOf(2),
                        ad.getAdUnitId(), eventContext).addParam(
                        "button",
                        String.valueOf(0)
                ).report();
                new AdFailureEvent(ad.getAdUnitId(), eventContext,
                        "RewardActivity Finish ").report();
            }
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
