/*
 * Runs one ad slot's express (SDK-rendered) ad from the com.qq.e SDK as a bidding participant. The
 * ad comes either from a cached request, through setCachedAdRequest, or from a new request started
 * by loadBiddingAd. Both paths attach the listener from initAdListener and end in loadAdSuccess,
 * which stores the first view, derives title and material type, and reports success. Load results
 * are moved onto the load thread with runOnLoadThread, while render, exposure, click and close
 * callbacks are forwarded as they arrive. render only has an effect after a view has loaded, and
 * win and loss reports go through GuangDianTongAd using the view or, failing that, the SDK
 * manager.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.GdtExpressAdRequest;
import com.zalmetia.validation.Validation;

import java.util.List;
import java.util.Map;

public class GdtExpressAdBidding extends ExpressAdBidding {
    /**
     * The loaded view, null until loadAdSuccess runs; render, isValid and both bidding
     * notifications read it.
     */
    private NativeExpressADView ad;

    /**
     * Set by loadBiddingAd and re-read in both load callbacks; notifyLossBidding falls back to it
     * when no view was ever loaded.
     */
    private NativeExpressAD expressAdManager;

    public GdtExpressAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest cachedAdRequest) {
        if (cachedAdRequest instanceof GdtExpressAdRequest) {
            final GdtExpressAdRequest gdtExpressAdRequest = (GdtExpressAdRequest) cachedAdRequest;
            List<NativeExpressADView> views = gdtExpressAdRequest.getAd();
            if (views != null && !views.isEmpty()) {
                final NativeExpressADView view = views.get(0);
                if (isValid(view)) {
                    this.adRequest = gdtExpressAdRequest;
                    // The cached request's listener is replaced so that later render, exposure,
                    // click and close callbacks reach this instance instead of the one that made
                    // the request.
                    initAdListener(gdtExpressAdRequest);
                    loadAdSuccess(view);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding highestBidding, long timeout) {
        // The request is keyed by adCacheKey and the slot id; highestBidding and timeout are not
        // used on this path.
        final GdtExpressAdRequest gdtExpressAdRequest = new GdtExpressAdRequest(adCacheKey, adSlot.SlotId, 1);
        adRequest = gdtExpressAdRequest;
        // The listener is attached before loadAd so the request already has it when loading
        // starts.
        initAdListener(gdtExpressAdRequest);
        expressAdManager = gdtExpressAdRequest.loadAd();
    }

    private void initAdListener(final GdtExpressAdRequest gdtExpressAdRequest) {
        gdtExpressAdRequest.setOnAdListener(new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(final AdError adError) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // The manager is re-read here because a cached request never passes
                        // through loadBiddingAd, so this is the only place its manager gets
                        // recorded.
                        expressAdManager = gdtExpressAdRequest.getExpressAdManager();
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        // A loss reason derived from the SDK error code is recorded only for
                        // Bidding slots, where notifyLossBidding later sends it.
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            setBiddingLossType(GuangDianTongAd.getBiddingLossReason(errorInfo.code));
                        }
                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // If render was already requested, the caller is also told that showing
                        // failed, because no render callback will follow a failed load.
                        if (isRenderCalled.get()) {
                            callAdShowError(errorInfo.code, errorInfo.msg);
                        }
                    }
                });
            }

            @Override
            public void onADLoaded(final List<NativeExpressADView> list) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        expressAdManager = gdtExpressAdRequest.getExpressAdManager();
                        // An empty or null result counts as a failed load with the NO_AD loss
                        // reason; otherwise only the first view is used.
                        if (list == null || list.isEmpty()) {
                            if (adSlot.BiddingType == AdBiddingType.Bidding) {
                                setBiddingLossType(BiddingLossType.NO_AD);
                            }
                            callLoadAdFail(102006, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(list.get(0));
                        }
                    }
                });
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                callAdRenderFail(ErrorCode.RENDER_FAIL, "渲染失败");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                callAdRenderSuccess(adView);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                callAdExpose();
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                callAdClick();
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                callAdClose();
            }

            // Leaving the app is not forwarded anywhere.
            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }
        });
    }

    /**
     * Fills the fields the bidding base reads and then reports the load, so ad must be assigned
     * before the eCPM is read at the end.
     */
    private void loadAdSuccess(NativeExpressADView view) {
        this.ad = view;
        Map<String, Object> extraInfo = view.getExtraInfo();
        if (extraInfo != null) {
            // adRequestId is overwritten only when the extra info carries a non-null "request_id".
            Object requestId = extraInfo.get("request_id");
            if (requestId != null) {
                this.adRequestId = requestId.toString();
            }
        }
        AdData boundData = view.getBoundData();
        if (boundData == null) {
            this.biddingMaterialType = BiddingMaterialType.Other;
        } else {
            adTitle = boundData.getTitle();
            // A blank title falls back to the description, so adTitle can still end up blank when
            // both are blank.
            if (Validation.isBlank(adTitle)) {
                adTitle = boundData.getDesc();
            }
            // map the SDK's ad pattern type to the material type
            switch (boundData.getAdPatternType()) {
                case 1:
                    this.biddingMaterialType = BiddingMaterialType.HorizontalImage;
                    break;
                case 2:
                    this.biddingMaterialType = BiddingMaterialType.HorizontalVideo;
                    break;
                case 3:
                    this.biddingMaterialType = BiddingMaterialType.ThreeImage;
                    break;
                case 4:
                    this.biddingMaterialType = BiddingMaterialType.HorizontalImage;
                    break;
                default:
                    this.biddingMaterialType = BiddingMaterialType.Other;
                    break;
            }
        }
        // Common slots report success without a price; every other type passes the view's eCPM,
        // e.g. a view returning 350 reports callLoadAdSuccess(350).
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            callLoadAdSuccess(ad.getECPM());
        }
    }

    @Override
    public void render(Activity activity) {
        super.render(activity);
        if (ad == null) {
            callAdRenderFail(102006, "渲染失败，广告为空");
        } else {
            ad.render();
        }
    }

    private boolean isValid(NativeExpressADView ad) {
        return ad != null && ad.isValid();
    }

    @Override
    public boolean isValid() {
        // Valid only when the base check passes and both the request and the stored view report
        // themselves valid.
        return super.isValid() && adRequest != null && adRequest.isValid() && isValid(ad);
    }

    @Override
    public void notifyWinBidding(AdBidding secondHighestBidding) {
        // Win is sent only for Bidding slots with a loaded view, and marking isReport records that
        // a result was reported for this load.
        if ((adSlot.BiddingType == AdBiddingType.Bidding) && (ad != null)) {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendWinBidding(ad, ecpm, secondHighestBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        NativeExpressADView ad = this.ad;
        if (ad == null) {
            if (expressAdManager == null) {
                return false;
            } else {
                adLoadInfo.isReport = true;
                GuangDianTongAd.sendLossBidding(expressAdManager, highestBidding, biddingLossType);
                return true;
            }
        } else {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendLossBidding(ad, highestBidding, biddingLossType);
            return true;
        }
    }

    @Override
    public void destroy() {
        // Only the request is released here; the base destroy is not called.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
