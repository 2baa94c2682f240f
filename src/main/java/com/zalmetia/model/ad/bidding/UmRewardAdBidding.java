/*
 * Adapts a UMeng union rewarded ad to the reward bidding flow. A new UmRewardAdRequest from
 * loadBiddingAd, or a cached one from setCachedAdRequest, gets a listener that reports load
 * results and reports the cache outcome through callAdCache. loadAdSuccess keeps the ad, copies
 * app details and reports the load, with the eCPM for bidding slots. directShowAd later attaches
 * the event listener and shows the ad. The shared ad and adRequest fields decide validity and
 * whether win or loss reports are sent.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.UMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.UmRewardAdRequest;
import com.umeng.union.UMRewardAD;
import com.umeng.union.api.UMUnionApi;

import java.util.Map;

public class UmRewardAdBidding extends RewardAdBidding {
    /**
     * Null until a load succeeds. directShowAd, isValid and the bidding reports all check it.
     */
    private UMRewardAD ad;

    public UmRewardAdBidding(BiddingAdCachedManager bidCache, AdBiddingSlot biddingSlot, AdSlot adSlot) {
        super(bidCache, biddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Accepts only a UmRewardAdRequest that already holds an ad. If that request has finished
        // caching, its stored cache result is reported at once. If it is still caching, the
        // reattached listener reports the result when it arrives. Other requests return false.
        if(adRequest instanceof UmRewardAdRequest) {
            UmRewardAdRequest sgRequest = (UmRewardAdRequest) adRequest;
            UMRewardAD ad = sgRequest.getAd();
            if(ad != null) {
                this.adRequest = sgRequest;
                initAdListener(sgRequest);
                loadAdSuccess(ad);
                if(!sgRequest.isCaching) {
                    callAdCache(sgRequest.isCached);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long maxTime) {
        // The request is stored and given its listener before loading starts; the activity,
        // adBidding and maxTime parameters are not used.
        UmRewardAdRequest adRequest = new UmRewardAdRequest(adCacheKey, adSlot.SlotId);
        this.adRequest = adRequest;
        initAdListener(adRequest);

        adRequest.loadAd();
    }

    private void initAdListener(UmRewardAdRequest request) {
        request.setOnAdListener(new UMUnionApi.AdRenderListener<UMRewardAD>() {
            @Override
            public void onFailure(UMUnionApi.AdType type, String errorMsg) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK message becomes a code and text. If show was already called, a
                        // show error is reported too.
                        UMengAd.AdError ade = UMengAd.getAdError(errorMsg);
                        callLoadAdFail(ade.code, ade.msg);
                        if(isShowCalled.get()) {
                            callAdShowError(ade.code, ade.msg);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(UMUnionApi.AdType type, UMRewardAD ad) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty success is a load failure with code 1009 and a message saying
                        // that the result was empty.
                        if(ad == null) {
                            callLoadAdFail(1009, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(ad);
                        }
                    }
                });
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType type, String errorMsg) {
                // A render failure makes the bidding invalid, records AD_DATA_ERROR for Bidding
                // slots, and reports the cache as failed.
                isValid = false;
                if(adSlot.BiddingType == AdBiddingType.Bidding) {
                    setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                }
                callAdCache(false);
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType type, UMRewardAD ad) {
                // A render success reports the ad as cached.
                callAdCache(true);
            }
        });
    }

    private void loadAdSuccess(UMRewardAD ad) {
        this.ad = ad;
        // Only app ads carry download info; for those, the title is the app name.
        UMUnionApi.DownloadAppInfo ai = ad.getAppInfo();
        if(ai != null) {
            this.adTitle = ai.getAppName();
            this.appPackage = ai.getPackageName();
            this.appName = ai.getAppName();
            this.adCorporation = ai.getDeveloper();
        }

        // Common slots report no price, and other bidding types pass the SDK's eCPM.
        if(adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        }else {
            callLoadAdSuccess(ad.getECPM());
        }
    }

    @Override
    protected boolean directShowAd(Activity activity) {
        // With no ad, a show error with code 1009 is reported and false is returned.
        if(ad == null) {
            callAdShowError(1009, "展示失败，广告为空");
            return false;
        }
        // The listener is set before show, so that exposures, clicks, rewards (with their
        // completion flag) and dismissal reach the base callbacks.
        ad.setAdEventListener(new UMUnionApi.RewardAdListener() {
            @Override
            public void onError(int code, String msg) {
                callAdShowError(code, msg);
            }

            @Override
            public void onExposed() {
                callAdExpose();
            }

            @Override
            public void onClicked(View view) {
                callAdClick();
            }

            @Override
            public void onReward(boolean complete, Map<String, Object> args) {
                callAdReward(complete);
            }

            @Override
            public void onDismissed() {
                callAdClose();
            }
        });
        ad.show(activity);
        return true;
    }

    @Override
    public boolean isValid() {
        // Requires base validity, a request that reports itself valid, and a loaded ad.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding bidding) {
        // Wins are sent only for Bidding slots with a loaded ad, after adLoadInfo.isReport is
        // marked.
        if(adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            UMengAd.sendWinBidding(ad, bidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false with no ad. Otherwise it reports the highest bid and the loss reason,
        // whatever the bidding type.
        if(ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        UMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Only the request is destroyed here.
        if(adRequest != null) {
            adRequest.destroy();
        }
    }
}
