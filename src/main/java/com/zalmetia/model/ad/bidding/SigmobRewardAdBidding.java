/*
 * Wraps a Sigmob rewarded video ad as one bidder in a bidding round. It either adopts a cached
 * request that already holds an ad or starts a fresh load, and in both cases attaches one
 * listener. That listener turns SDK callbacks into the base class's load, cache, show, expose,
 * click, reward and close events. The ad field is shared state read by directShowAd, isValid and
 * the win/loss reports, so those only act once a load or an adopted cached request has set it.
 * Load results are posted through runOnLoadThread, while cache, show and interaction callbacks
 * call straight through.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.SigmobAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.OnSigmobRewardAdListener;
import com.zalmetia.model.ad.request.SigmobRewardAdRequest;
import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;

public class SigmobRewardAdBidding extends RewardAdBidding {
    /**
     * Set by loadBiddingAd, by loadAdSuccess and also by the load-error callback. A null value
     * makes directShowAd report a show error, makes isValid false and makes both bidding
     * notifications return early.
     */
    private WindRewardVideoAd ad;

    public SigmobRewardAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    /**
     * Adopts a cached request only when it is a SigmobRewardAdRequest whose ad is non-null;
     * otherwise returns false and changes nothing. The listener is re-attached so later callbacks
     * reach this instance, and load success is reported at once from the stored ad.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof SigmobRewardAdRequest) {
            SigmobRewardAdRequest sigmobRewardAdRequest = (SigmobRewardAdRequest) adRequest;
            WindRewardVideoAd ad = sigmobRewardAdRequest.getAd();
            if (ad != null) {
                this.adRequest = sigmobRewardAdRequest;
                initAdListener(sigmobRewardAdRequest);
                loadAdSuccess(ad);
                // The cache result is replayed only when caching has finished. While it is still
                // in progress, the outcome arrives later through onVideoCached or onVideoCacheFail
                // on the listener just attached.
                if (!sigmobRewardAdRequest.isCaching) {
                    callAdCache(sigmobRewardAdRequest.isCached);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new load keyed by adCacheKey and the slot id; the activity, the other bidding and
     * startTime are not used here. The listener is attached before loadAd so load results reach
     * this instance.
     */
    @Override
    protected void loadBiddingAd(Activity activity, AdBidding splashAdBidding, long startTime) {
        SigmobRewardAdRequest adRequest = new SigmobRewardAdRequest(adCacheKey, adSlot.SlotId);
        this.adRequest = adRequest;
        initAdListener(adRequest);
        ad = adRequest.loadAd();
    }

    private void initAdListener(SigmobRewardAdRequest sigmobRewardAdRequest) {
        sigmobRewardAdRequest.setOnAdListener(new OnSigmobRewardAdListener() {
            @Override
            public void onError(WindRewardVideoAd splashAD) {
                // A failed load still stores the ad it carries, so notifyLossBidding can report
                // the loss on it. Real-time bidding slots record NO_AD as the loss reason. If show
                // was already requested, the failure is also sent as a show error.
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        ad = splashAD;
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(BiddingLossType.NO_AD);
                        }
                        callLoadAdFail(200000, "\u672a\u77e5\u9519\u8bef");
                        if (isShowCalled.get()) {
                            callAdShowError(200000, "\u672a\u77e5\u9519\u8bef");
                        }
                    }
                });
            }

            @Override
            public void onLoad(WindRewardVideoAd splashAD) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(splashAD);
                    }
                });
            }

            @Override
            public void onVideoCacheFail(WindAdError error) {
                // In a bidding slot, a video that failed to cache is recorded as an AD_DATA_ERROR
                // loss before the cache result is reported.
                if (adSlot.BiddingType == AdBiddingType.Bidding) {
                    setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                }
                callAdCache(false);
            }

            @Override
            public void onVideoCached() {
                callAdCache(true);
            }

            @Override
            public void onShowError(WindAdError error) {
                // A null SDK error falls back to ErrorCode.ERROR_UNKNOW with a fixed message.
                if (error == null) {
                    callAdShowError(ErrorCode.ERROR_UNKNOW, "\u672a\u77e5\u9519\u8bef");
                } else {
                    callAdShowError(error.getErrorCode(), error.getMessage());
                }
            }

            @Override
            public void onExpose() {
                callAdExpose();
            }

            @Override
            public void onClick() {
                callAdClick();
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward(boolean isReward) {
                callAdReward(isReward);
            }

            @Override
            public void onClose() {
                callAdClose();
            }
        });
    }

    /**
     * Shared by fresh loads and adopted cached requests. The request id is taken from the ad's
     * metadata only when that metadata is present. Common slots report success without a price;
     * every other bidding type reports the ad's eCPM.
     */
    private void loadAdSuccess(WindRewardVideoAd windRewardVideoAd) {
        ad = windRewardVideoAd;
        WindAdMetaData windAdMetaData = windRewardVideoAd.getWindAdMetaData();
        if (windAdMetaData != null) adRequestId = windAdMetaData.getAdId();
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(windRewardVideoAd.getEcpm());
        }
    }

    /**
     * Shows with an empty option map. With no ad, it reports a show error and returns false
     * instead of calling the SDK.
     */
    @Override
    protected boolean directShowAd(Activity activity) {
        if (ad == null) {
            callAdShowError(200000, "\u5c55\u793a\u5931\u8d25\uff0c\u5e7f\u544a\u4e3a\u7a7a");
            return false;
        }
        ad.show(new HashMap<String, String>());
        return true;
    }

    @Override
    public boolean isValid() {
        // All four must hold: the base validity check, an existing request, that request's own
        // validity, and a stored ad.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding highestBidding) {
        // Win notices go out only for real-time bidding slots that hold an ad. isReport is set
        // before the SDK is told, with a map built from this bidder and the highest bidding.
        if (adSlot.BiddingType != AdBiddingType.Bidding || ad == null) return;
        adLoadInfo.isReport = true;
        ad.sendWinNotificationWithInfo(SigmobAd.getBiddingWinMap(this, highestBidding));
    }

    @Override
    protected boolean notifyLossBidding() {
        // Unlike the win path, this does not check the bidding type. It uses the stored
        // highestBidding and the loss reason recorded during loading, and returns false only when
        // there is no ad to notify.
        if (ad == null) return false;
        adLoadInfo.isReport = true;
        ad.sendLossNotificationWithInfo(SigmobAd.getBiddingLossMap(this.highestBidding, biddingLossType));
        return true;
    }

    @Override
    public void destroy() {
        // Releases the request only; the ad field keeps its last value.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
