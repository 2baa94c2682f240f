/*
 * Adapts a com.qq.e SplashAD to the SplashAdBidding flow, using the same reuse-or-load pattern as
 * the other GDT biddings. setCachedAdRequest reuses a GdtSplashAdRequest that already holds an ad,
 * and loadBiddingAd starts a new one with a timeout derived by getTimeout. Both paths register one
 * listener whose load and error callbacks run on the load thread and update the shared ad field.
 * show then places the full-screen ad in a caller-supplied container. Win and loss results are
 * reported through GuangDianTongAd, and destroy releases the request.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.GdtSplashAdRequest;
import com.zalmetia.model.ad.request.OnGdtSplashAdListener;

import java.util.Map;

public class GdtSplashAdBidding extends SplashAdBidding {
    /**
     * SplashAD used by show, isValid and the bid notifications; it is set by loadAd's return value
     * and then by each load or error callback.
     */
    private SplashAD ad;

    public GdtSplashAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
        // Splash material is always declared as vertical video for bidding; this is set once here
        // rather than per loaded ad.
        biddingMaterialType = BiddingMaterialType.VerticalVideo;
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest request) {
        // Reuse needs a GdtSplashAdRequest that holds a SplashAD. Its listener is rewired to this
        // bidding before success is reported, and unlike rewarded ads no cache callback is sent.
        if (request instanceof GdtSplashAdRequest) {
            GdtSplashAdRequest gdtAdRequest = (GdtSplashAdRequest) request;
            SplashAD splashAd = gdtAdRequest.getAd();
            if (splashAd != null) {
                adRequest = gdtAdRequest;
                initAdListener(gdtAdRequest);
                loadAdSuccess(splashAd);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding adBidding, long timeout) {
        // The value from getTimeout(timeout) is passed to the request; the request is stored and
        // wired before loadAd so that early callbacks find adRequest and the listener set.
        GdtSplashAdRequest request = new GdtSplashAdRequest(adCacheKey, adSlot.SlotId, getTimeout(timeout));
        adRequest = request;
        initAdListener(request);
        ad = request.loadAd();
    }

    private void initAdListener(GdtSplashAdRequest request) {
        request.setOnAdListener(new OnGdtSplashAdListener() {
            @Override
            public void onLoad(SplashAD splashAD) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        loadAdSuccess(splashAD);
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
            public void onError(AdError adError, SplashAD splashAD) {
                runOnLoadThread(new Runnable() {

                    @Override
                    public void run() {
                        ad = splashAD;
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        // For Bidding slots the SDK error code becomes the loss reason before
                        // callLoadAdFail, so a later notifyLossBidding reports it.
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(GuangDianTongAd.getBiddingLossReason(errorInfo.code));
                        }
                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // A load error that arrives after show was requested is also reported as a
                        // show error with the same code and message.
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
        });
    }

    private void loadAdSuccess(SplashAD splashAD) {
        ad = splashAD;
        // Takes request_id from the extra info map when both the map and the key are present;
        // otherwise adRequestId keeps its earlier value.
        Map<String, Object> extraInfo = ad.getExtraInfo();
        if (extraInfo != null) {
            Object adRequestIdObject = extraInfo.get("request_id");
            if (adRequestIdObject != null) {
                adRequestId = adRequestIdObject.toString();
            }
        }
        // Common slots report success without a price; Bidding and any other type report the SDK's
        // eCPM.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(splashAD.getECPM());
        }
    }

    @Override
    public boolean show(ViewGroup parent) {
        // The base show runs first, even when no ad exists, so the base class sees every show
        // attempt before an error is raised.
        super.show(parent);
        if (ad == null) {
            callAdShowError(102006, "展示失败，广告为空");
            return false;
        }
        // The container is emptied before the full-screen ad is placed in it, so no earlier child
        // views remain with the splash.
        parent.removeAllViews();
        ad.showFullScreenAd(parent);
        return true;
    }

    @Override
    public boolean isValid() {
        // Valid only when the base checks pass, the request reports valid, and a SplashAD is held.
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding adBidding) {
        // Win is sent only for Bidding slots with an ad, marking adLoadInfo as reported.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendWinBidding(ad, ecpm, adBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false without sending when there is no ad; otherwise it sends the loss with
        // highestBidding and biddingLossType for any bidding type.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        GuangDianTongAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Releases the request only; the ad reference stays in the field.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
