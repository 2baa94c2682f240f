/*
 * Wraps a QuMeng rewarded-video ad as a bidder. A bid is filled either by adopting a cached
 * QmRewardAdRequest whose ad is still valid, or by sending a new request. Both paths pass the
 * loaded IMultiAdObject to loadAdSuccess, which copies its request id, title, developer and
 * material URL into inherited fields and reports success, with eCPM only in Bidding slots.
 * directShowAd plays the stored ad and forwards exposure, click, close and reward events to the
 * base class. The win and loss reports act only once an ad is held, and destroy releases that ad
 * at most once.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.os.Bundle;

import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.QuMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.QmRewardAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;

public class QmRewardAdBidding extends RewardAdBidding {
    /**
     * Null until loadAdSuccess runs; the show, validity, report and destroy methods each check it
     * before use.
     */
    private IMultiAdObject ad;
    /**
     * Flipped to false on the first effective destroy, so later calls do not release the ad again.
     */
    private boolean canDestroy = true;
    /**
     * Handed to every QmRewardAdRequest that loadBiddingAd builds.
     */
    private final String rewardName;

    public QmRewardAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adSlot, AdSlot adSlote, String rewardName) {
        super(biddingAdCachedManager, adSlot, adSlote);
        this.rewardName = rewardName;
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // BiddingType 2: the base class offers cached entries before a new request. Entries of
        // another request type, or whose ad is null or no longer valid, are refused.
        if (adRequest instanceof QmRewardAdRequest) {
            QmRewardAdRequest request = (QmRewardAdRequest) adRequest;
            IMultiAdObject adObject = request.getAd();
            if (isValid(adObject)) {
                this.adRequest = request;
                // Replaces the cached request's listener so that later failures from it reach this
                // bidder as show errors; onADLoaded stays empty because the ad is already in hand.
                request.setOnAdListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject iMultiAdObject) {
                    }

                    @Override
                    public void onAdFailed(String errorMsg) {
                        QuMengAd.AdError error = QuMengAd.getAdError(errorMsg);
                        callAdShowError(error.err_code, error.err_msg);
                    }
                });
                // Returning true skips the network request and leaves
                // adLoadInfo.isRequest untouched, so a hit from the cache is not
                // counted as a request.
                loadAdSuccess(request, adObject);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding biddingAd, long adLoadingTimeoutTime) {
        // Marks that this bidder sent a network request, which the cache path does not do.
        adLoadInfo.isRequest = true;
        QmRewardAdRequest adRequest = new QmRewardAdRequest(adCacheKey, activity, adSlot.SlotId, rewardName);
        // Stored before loadAd, so the field is already set when a callback fires.
        this.adRequest = adRequest;
        adRequest.setOnAdListener(new AdRequestParam.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject iMultiAdObject) {
                // A success callback with no object is turned into a load failure, so
                // loadAdSuccess never receives null.
                if (iMultiAdObject == null) {
                    callLoadAdFail(1, "广告请求成功，但返回结果是空");
                } else {
                    loadAdSuccess(adRequest, iMultiAdObject);
                }
            }

            @Override
            public void onAdFailed(String errorMsg) {
                QuMengAd.AdError error = QuMengAd.getAdError(errorMsg);
                callLoadAdFail(error.err_code, error.err_msg);
                // Once adLoadInfo.isLoad is true, a failure is reported a second time through
                // callAdShowError, in addition to the load failure.
                if (adLoadInfo.isLoad) {
                    callAdShowError(error.err_code, error.err_msg);
                }
            }
        });
        adRequest.loadAd();
    }

    /**
     * Shared by the cache path and the network path. The title falls back from title to
     * description to app name, each step taken only when the previous value is blank. The material
     * URL prefers the video, then the first image, then the app logo. For example, a blank video
     * URL with images [a, b] gives a, and a blank video URL with an empty or null image list gives
     * the logo URL.
     */
    private void loadAdSuccess(AdRequest request, IMultiAdObject adObject) {
        this.ad = adObject;
        adRequestId = adObject.getRequestId();
        adTitle = adObject.getTitle();
        if (Validation.isBlank(adTitle)) {
            adTitle = adObject.getDesc();
            if (Validation.isBlank(adTitle)) {
                adTitle = adObject.getAppName();
            }
        }
        AppInformation appInformation = adObject.getAppInformation();
        if (appInformation != null) {
            adCorporation = appInformation.getDevelopers();
        }
        adMaterialUrl = adObject.getVideoUrl();
        if (Validation.isBlank(adMaterialUrl)) {
            List<String> imageUrls = adObject.getImageUrls();
            if (imageUrls == null || imageUrls.size() == 0) {
                adMaterialUrl = adObject.getAppLogoUrl();
            } else {
                adMaterialUrl = imageUrls.get(0);
            }
        }
        // Only Bidding slots pass a price; other slot types report success without eCPM.
        if (adSlot.BiddingType == AdBiddingType.Bidding) {
            callLoadAdSuccess(adObject.getECPM());
        } else {
            callLoadAdSuccess();
        }
        // 已加载即可展示：结束缓存阶段，等待中的展示随之进行
        callAdCache(true);
    }


    @Override
    protected boolean directShowAd(Activity activity) {
        if (ad == null) {
            callAdShowError(1, "展示失败，广告为空");
            return false;
        }
        // Video complete, skip and video error have empty handlers, so none of them reaches the
        // base class through this listener.
        ad.showRewardVideo(activity, new AdRequestParam.ADRewardVideoListener() {
            @Override
            public void onAdShow(Bundle bundle) {
                callAdExpose();
            }

            @Override
            public void onVideoComplete(Bundle bundle) {
            }

            @Override
            public void onAdClose(Bundle bundle) {
                callAdClose();
            }

            @Override
            public void onReward(Bundle bundle) {
                //激励成功！实现发奖逻辑
                callAdReward(true);
            }

            @Override
            public void onSkippedVideo(Bundle bundle) {
            }

            @Override
            public void onAdClick(Bundle bundle) {
                callAdClick();
            }

            @Override
            public void onVideoError(Bundle bundle) {
            }
        });
        // Returns true as soon as the ad has been handed to the SDK, before any exposure callback
        // arrives.
        return true;
    }

    /**
     * Null-safe check that combines the reference with the SDK's own validity. It is used both to
     * accept cached requests and by the public isValid.
     */
    private boolean isValid(IMultiAdObject adObject) {
        return adObject != null && adObject.isValid();
    }

    @Override
    public boolean isValid() {
        // Requires the base state to be valid and the held ad to be non-null and valid in the SDK.
        return super.isValid() && isValid(ad);
    }

    @Override
    public void notifyWinBidding(AdBidding bidding) {
        // A win is reported only for Bidding slots that hold an ad; isReport is set before the SDK
        // call.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            QuMengAd.sendWinBidding(ad, ecpm, bidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when there is no ad, telling the caller that no loss was reported.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        QuMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void notifyHighestBiddingExpose() {
    }

    @Override
    public void notifyHighestBiddingClick() {
    }

    @Override
    public void destroy() {
        // canDestroy is cleared before the SDK call, and the inherited isValid flag is cleared as
        // well, so repeated calls do nothing.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }
}
