/*
 * Adapts a com.qq.e RewardVideoAD to the RewardAdBidding flow. A slot is filled either by reusing
 * a cached GdtRewardAdRequest in setCachedAdRequest or by a fresh request in loadBiddingAd, and
 * both paths install the same listener before any result can arrive. Load success and load errors
 * are moved onto the load thread with runOnLoadThread, store the RewardVideoAD in the shared ad
 * field, and report success with or without an eCPM depending on the slot's bidding type.
 * Exposure, click, close, reward and video-cached events go straight to the base class. After the
 * auction, notifyWinBidding or notifyLossBidding reports the outcome through GuangDianTongAd, and
 * destroy releases the request.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.GdtRewardAdRequest;
import com.zalmetia.model.ad.request.OnGdtRewardAdListener;

import java.util.Map;

public class GdtRewardAdBidding extends RewardAdBidding {
    /**
     * Loaded ad shared by the load callbacks, directShowAd, isValid and both bid notifications; it
     * stays null until loadAd or a callback supplies one.
     */
    private RewardVideoAD ad;

    public GdtRewardAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest request) {
        // Only a GdtRewardAdRequest that already holds a loaded ad can be reused; any other
        // request, or one with no ad yet, returns false and leaves this bidding unchanged.
        if (request instanceof GdtRewardAdRequest) {
            GdtRewardAdRequest gdtAdRequest = (GdtRewardAdRequest) request;
            RewardVideoAD rewardVideoAd = gdtAdRequest.getAd();
            if (rewardVideoAd != null) {
                adRequest = gdtAdRequest;
                // The listener is attached before loadAdSuccess so that later events from the
                // reused request, such as exposure, video cached or errors, reach this bidding.
                initAdListener(gdtAdRequest);
                loadAdSuccess(rewardVideoAd);
                // While the cached request is still caching its video, the cache result is left to
                // onVideoCached, which reports true later; otherwise the stored isCached flag is
                // reported now.
                if (!gdtAdRequest.isCaching) {
                    callAdCache(gdtAdRequest.isCached);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long timeout) {
        // The request is stored and its listener set before loadAd runs, so a callback fired
        // during loading finds both in place; the ad returned by loadAd is kept at once and is
        // overwritten by the one passed to onLoad.
        GdtRewardAdRequest request = new GdtRewardAdRequest(adCacheKey, adSlot.SlotId);
        adRequest = request;
        initAdListener(request);
        ad = request.loadAd();
    }

    private void initAdListener(GdtRewardAdRequest request) {
        request.setOnAdListener(new OnGdtRewardAdListener() {
            @Override
            public void onLoad(RewardVideoAD rewardVideoAD) {
                // Load results are processed through runOnLoadThread, the same path used by
                // onError, so success and failure are handled on the load thread.
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        loadAdSuccess(rewardVideoAD);
                    }
                });
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onExpose() {
                callAdExpose();
            }

            @Override
            public void onVideoCached() {
                callAdCache(true);
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onError(AdError adError, RewardVideoAD rewardVideoAD) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        ad = rewardVideoAD;
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        // For Bidding slots the error code is turned into a loss reason before the
                        // failure is reported, so a later notifyLossBidding sends that reason as
                        // biddingLossType.
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(GuangDianTongAd.getBiddingLossReason(errorInfo.code));
                        }
                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // If show was already requested when loading fails, the same code and
                        // message are also delivered as a show error.
                        if (isShowCalled.get()) {
                            callAdShowError(errorInfo.code, errorInfo.msg);
                        }
                    }
                });
            }

            @Override
            public void onClick() {
                callAdClick();
            }

            @Override
            public void onClose() {
                callAdClose();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                callAdReward(true);
            }
        });
    }

    /**
     * Takes request_id from the ad's extra info when present. Common slots then report success
     * without a price, and every other bidding type passes the SDK's eCPM as the bid.
     */
    private void loadAdSuccess(RewardVideoAD rewardVideoAD) {
        ad = rewardVideoAD;
        Map<String, Object> extraInfo = ad.getExtraInfo();
        if (extraInfo != null) {
            Object adRequestIdObject = extraInfo.get("request_id");
            if (adRequestIdObject != null) {
                adRequestId = adRequestIdObject.toString();
            }
        }
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(rewardVideoAD.getECPM());
        }
    }

    @Override
    protected boolean directShowAd(Activity activity) {
        RewardVideoAD rewardVideoAD = ad;
        // With no loaded ad the show fails through an error callback and returns false; otherwise
        // showAD is called on the activity and true is returned, while exposure and close arrive
        // later through the listener.
        if (rewardVideoAD == null) {
            callAdShowError(102006, "展示失败，广告为空");
            return false;
        }
        rewardVideoAD.showAD(activity);
        return true;
    }

    @Override
    public boolean isValid() {
        // Valid only when the base checks pass, the request still reports itself valid, and an ad
        // object is held.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding adBidding) {
        // Win is reported only for Bidding slots that hold an ad; isReport records that the
        // auction outcome has been sent.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendWinBidding(ad, ecpm, adBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Loss is sent for any bidding type, with the highest competing bid and the stored loss
        // reason; false tells the caller that nothing was sent because no ad exists.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        GuangDianTongAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Only the request is destroyed; the ad field keeps its reference.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
