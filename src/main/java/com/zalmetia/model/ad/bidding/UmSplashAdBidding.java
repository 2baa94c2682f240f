/*
 * Wraps one UMeng union splash ad as a bidder in the parent splash bidding flow. An ad comes
 * either from a new UmSplashAdRequest in loadBiddingAd or from a cached request given to
 * setCachedAdRequest. Both paths attach the same listener, and a successful load goes through
 * loadAdSuccess, which stores the ad and reports success. show then renders into a container, and
 * the win and loss methods report the bidding outcome through UMengAd once an ad is held.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.UMengAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.UmSplashAdRequest;
import com.umeng.union.UMSplashAD;
import com.umeng.union.api.UMUnionApi;

public class UmSplashAdBidding extends SplashAdBidding {

    public UmSplashAdBidding(BiddingAdCachedManager adCachedManager, AdBiddingSlot adSlot, com.zalmetia.model.ad.api.AdSlot adSlotConfig) {
        super(adCachedManager, adSlot, adSlotConfig);
        // Every instance of this bidder reports vertical video as its material type.
        biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    /**
     * Stays null until loadAdSuccess runs; show, isValid and both bidding notifications depend on
     * it.
     */
    private UMSplashAD ad;

    /**
     * Reuses an already loaded request. The listener is attached again so later callbacks reach
     * this bidder, and success is reported at once without a new load. Returns false, changing
     * nothing, when the request is another type or holds no ad.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof UmSplashAdRequest) {
            UmSplashAdRequest request = (UmSplashAdRequest) adRequest;
            UMSplashAD ad = request.getAd();
            if (ad != null) {
                this.adRequest = request;
                initAdListener(request);
                loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    /**
     * The listener is set before loadAd so that no callback arrives unhandled; getTimeout turns
     * the absolute deadline into the request timeout.
     */
    @Override
    protected void loadBiddingAd(Activity activity, AdBidding highestBidding, long timeoutDate) {
        UmSplashAdRequest request = new UmSplashAdRequest(adCacheKey, adSlot.SlotId, getTimeout(timeoutDate));
        this.adRequest = request;
        initAdListener(request);
        request.loadAd();
    }

    private void initAdListener(UmSplashAdRequest request) {
        request.setOnAdListener(new UMUnionApi.AdRenderListener<UMSplashAD>()
        {
            @Override
            public void onSuccess(UMUnionApi.AdType type, UMSplashAD ad) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success callback without an ad becomes load failure 1009.
                        if (ad == null) {
                            callLoadAdFail(1009, "广告请求成功，但返回结果是空");
                            return;
                        }
                        loadAdSuccess(ad);
                    }
                });
            }

            @Override
            public void onRenderSuccess(UMUnionApi.AdType type, UMSplashAD ad) {
            }

            @Override
            public void onFailure(UMUnionApi.AdType type, String errorJson) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        UMengAd.AdError adError = UMengAd.getAdError(errorJson);
                        callLoadAdFail(adError.code, adError.msg);
                        // If show was already requested, the same load error also fails the show.
                        if (isShowCalled.get()) {
                            callAdShowError(adError.code, adError.msg);
                        }
                    }
                });
            }

            @Override
            public void onRenderFailure(UMUnionApi.AdType type, String errorJson) {
                // Runs on the callback thread without posting: it marks this bidder invalid and
                // records a data-error loss reason only for bidding slots.
                isValid = false;
                if (adSlot.BiddingType == AdBiddingType.Bidding) {
                    setBiddingLossType(BiddingLossType.AD_DATA_ERROR);
                }
                if (isShowCalled.get()) {
                    UMengAd.AdError adError = UMengAd.getAdError(errorJson);
                    callAdShowError(adError.code, adError.msg);
                }
            }
        });
    }

    private void loadAdSuccess(UMSplashAD ad) {
        this.ad = ad;
        // The app name fills both the title and the name; without download info these fields keep
        // their earlier values.
        UMUnionApi.DownloadAppInfo appInfo = ad.getAppInfo();
        if (appInfo != null) {
            adTitle = appInfo.getAppName();
            appPackage = appInfo.getPackageName();
            appName = appInfo.getAppName();
            adCorporation = appInfo.getDeveloper();
        }
        // Common slots report success without a price, and other slots report the ad's own ECPM as
        // their bid.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(ad.getECPM());
        }
    }

    @Override
    public boolean show(ViewGroup container) {
        // The parent show runs before the null check, so it runs even when this returns false.
        super.show(container);
        if (ad == null) {
            callAdShowError(1009, "展示失败，广告为空");
            return false;
        }
        // The container is emptied so the splash renders alone. True means rendering was
        // requested; exposure, clicks and dismissal arrive later through the listener.
        container.removeAllViews();
        ad.setAdEventListener(new UMUnionApi.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                callAdShowError(code, message);
            }

            @Override
            public void onExposed() {
                callAdExpose();
            }

            @Override
            public void onClicked(View clickView) {
                callAdClick();
            }

            @Override
            public void onDismissed() {
                callAdClose();
            }
        });
        ad.show(container);
        return true;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding secondHighestBidding) {
        // Only bidding slots that hold an ad report a win; isReport marks that an outcome was
        // sent.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            UMengAd.sendWinBidding(ad, secondHighestBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Without an ad nothing is sent. Otherwise the loss is reported against the highest bid
        // with the recorded loss reason.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        UMengAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Only the request is released; the ad field keeps its value.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
