/*
 * Wraps a rewarded-video ad from the TTAdNative SDK in the RewardAdBidding lifecycle. An ad
 * reaches the shared loadAdSuccess step by one of two paths: setCachedAdRequest adopts a cached
 * CsjRewardAdRequest that already holds an ad, and loadBiddingAd starts a fresh request. Both
 * paths first attach the same load listener, whose SDK callbacks are moved onto the load thread
 * before they report success or failure. When the ad is shown, directShowAd binds interaction
 * callbacks to the held ad and maps them onto the base class's expose, click, reward, close and
 * show-error calls.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.CsjRewardAdRequest;

import java.util.Map;

/**
 * 穿山甲激励视频广告Bidding。
 */
public class CsjRewardAdBidding extends RewardAdBidding {
    /**
     * Reward name passed into each fresh CsjRewardAdRequest built by loadBiddingAd.
     */
    private final String rewardName;
    /**
     * Set only by loadAdSuccess. It stays null until a load succeeds, which makes isValid false
     * and makes directShowAd report an empty-ad show error.
     */
    private TTRewardVideoAd ad;

    public CsjRewardAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot, String rewardName) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
        this.rewardName = rewardName;
    }

    /**
     * Returns true only when the request is a CsjRewardAdRequest that already holds an ad;
     * otherwise nothing changes and false is returned. The listener is attached before
     * loadAdSuccess so later SDK callbacks on the adopted request reach this bidding.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof CsjRewardAdRequest) {
            CsjRewardAdRequest cachedAdRequest = (CsjRewardAdRequest) adRequest;
            TTRewardVideoAd ad = cachedAdRequest.getAd();
            if (ad != null) {
                this.adRequest = cachedAdRequest;
                initAdListener(cachedAdRequest);
                loadAdSuccess(ad);
                // If the cached request is not marked as still caching, its isCached result is
                // passed to callAdCache now. Otherwise the onRewardVideoCached callback of the
                // listener attached above is left to report it.
                if (!cachedAdRequest.isCaching) {
                    callAdCache(cachedAdRequest.isCached);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding cachedAdBidding, long cachedTime) {
        // The new request is built from adCacheKey, the slot id and rewardName. Its listener is
        // set before loadAd starts the request, so callbacks from this load are delivered to this
        // bidding.
        CsjRewardAdRequest adRequest = new CsjRewardAdRequest(adCacheKey, adSlot.SlotId, rewardName);
        this.adRequest = adRequest;
        initAdListener(adRequest);
        adRequest.loadAd(activity);
    }

    private void initAdListener(CsjRewardAdRequest adRequest) {
        adRequest.setOnAdListener(new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int errorCode, final String errorMsg) {
                // Load results are handled on the load thread, as on the success path below.
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // 加载失败；若已调用展示，同时回调展示错误
                        callLoadAdFail(errorCode, errorMsg);
                        // If show was already requested before the load failed, the show caller
                        // also gets the error, with the same code and message.
                        if (isShowCalled.get()) {
                            callAdShowError(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd rewardVideoAd) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success callback that carries no ad is treated as a load failure with
                        // code 20001.
                        if (rewardVideoAd == null) {
                            callLoadAdFail(20001, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(rewardVideoAd);
                        }
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // nothing to do
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd t) {
                // 视频素材缓存成功
                callAdCache(true);
            }
        });
    }

    /**
     * Common success path for fresh and cached loads. It stores the ad and takes the request_id
     * entry from the media extra map as adRequestId. A missing map or entry leaves adRequestId as
     * it was. It then reports load success.
     */
    private void loadAdSuccess(TTRewardVideoAd rewardVideoAd) {
        ad = rewardVideoAd;
        Map<String, Object> mediaExtraInfo = rewardVideoAd.getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            Object requestId = mediaExtraInfo.get("request_id");
            if (requestId != null) {
                // 广告请求id
                adRequestId = requestId.toString();
            }
        }
        // 广告加载成功的回调
        callLoadAdSuccess();
    }

    /**
     * Returns false with a show error when no ad is loaded. Otherwise it binds the interaction
     * listener before showRewardVideoAd, so expose, reward, click and close events from this show
     * are forwarded.
     */
    @Override
    protected boolean directShowAd(Activity activity) {
        if (ad == null) {
            callAdShowError(20001, "展示失败，广告为空");
            return false;
        }
        // 广告交互事件
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // isRewardValid为false代表奖励无效或未达成
                callAdReward(isRewardValid);
            }

            @Override
            public void onSkippedVideo() {
                // 激励视频播放过程发生跳过事件回调
            }

            @Override
            public void onAdVideoBarClick() {
                callAdClick();
            }

            @Override
            public void onVideoComplete() {
                // 激励视频播放达到完成回调
            }

            @Override
            public void onAdClose() {
                // 奖励视频关闭事件回调
                callAdClose();
            }

            // Uses ErrorCode.VIDEO_ERROR rather than an SDK code, since this callback carries
            // none.
            @Override
            public void onVideoError() {
                // 奖励视频播放出错，按展示失败处理
                callAdShowError(ErrorCode.VIDEO_ERROR, "视频播放失败");
            }

            @Override
            public void onAdShow() {
                // 奖励视频展示回调，代表开始展示
                callAdExpose();
            }
        });
        ad.showRewardVideoAd(activity);
        return true;
    }

    /**
     * Valid only when the base state is valid, a request exists and still reports valid, and an ad
     * has been loaded.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    /**
     * Cleanup is delegated to the request; if no request was ever set, there is nothing to
     * release.
     */
    @Override
    public void destroy() {
        if (adRequest != null) {
            adRequest.destroy();
        }
    }

    /**
     * Reports the loss as handled without any SDK call.
     */
    @Override
    protected boolean notifyLossBidding() {
        return true;
    }

    @Override
    public void notifyWinBidding(AdBidding lossAdBidding) {
    }
}
