/*
 * Loads one rewarded video through the TTAdSdk native loader, naming the reward and asking for an
 * amount of 1. It tracks both the loaded ad and whether its video has been cached locally, through
 * setCached from RewardAdRequest. Load and cache callbacks go to an optional listener set before
 * loadAd. Validity follows the ad's own expiration timestamp instead of a fixed age.
 */
package com.zalmetia.model.ad.request;

import android.content.Context;
import android.os.SystemClock;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalmetia.model.Operator;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.ad.bidding.ErrorCode;

/**
 * 激励视频广告
 */
public class CsjRewardAdRequest extends RewardAdRequest {

    /**
     * Passed to setRewardName on every load.
     */
    private final String rewardName;
    private TTRewardVideoAd ad;
    private TTAdNative.RewardVideoAdListener onAdListener;

    public CsjRewardAdRequest(String cacheKey, String slotId, String rewardName) {
        super(cacheKey, slotId);
        this.rewardName = rewardName;
    }

    public void loadAd(Context context) {
        TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(context);
        if (ttan == null) {
            // Both failure paths clear the cached state together with the validity flag.
            isValid = false;
            setCached(false);
            if (onAdListener != null) {
                onAdListener.onError(ErrorCode.ADN_UN_INIT, "广告平台未初始化");
            }
            return;
        }
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(slotId)
                .setOrientation(1) // 期望视频的播放方向
                .setRewardName(rewardName) // 奖励名称
                .setRewardAmount(1) // 奖励数量
                .setAdCount(1) // 请求条数
                .setSupportDeepLink(true); // 是否支持 DeepLink

        Operator operator = OperatorInfo.getInstance().getOperator();
        if (operator != null) {
            builder.setUserID(operator.UserId);
        }
        ttan.loadRewardVideoAd(builder.build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                isValid = false;
                setCached(false);
                if (onAdListener != null) {
                    onAdListener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The load time is recorded, but isValid here does not use it. It uses the ad's
                // expiration timestamp instead.
                loadedTime = SystemClock.elapsedRealtime();
                CsjRewardAdRequest.this.ad = ad;
                if (onAdListener != null) {
                    onAdListener.onRewardVideoAdLoad(ad);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (onAdListener != null) {
                    onAdListener.onRewardVideoCached();
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // 视频广告物料加载到本地
                setCached(true);
                if (onAdListener != null) {
                    onAdListener.onRewardVideoCached(ad);
                }
            }
        });
    }

    public TTRewardVideoAd getAd() {
        return ad;
    }

    /**
     * Compares wall-clock milliseconds with getExpirationTimestamp, so this check depends on the
     * device clock, unlike the elapsedRealtime checks elsewhere.
     */
    @Override
    public boolean isValid() {
        // 1.视频加载成功
        // 2.广告对象不为空
        // 3.未过期
        return super.isValid() && ad != null && System.currentTimeMillis() < ad.getExpirationTimestamp();
    }

    public void setOnAdListener(TTAdNative.RewardVideoAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
