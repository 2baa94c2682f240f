/*
 * Connects a UnifiedBannerView request to the express bidding flow, including the price exchange
 * for Bidding slots. The ad reaches loadAdSuccess from a cached GdtBannerAdRequest or from a new
 * request, whose loadAd return value is kept at once. The SDK's load and error callbacks are
 * posted to the load thread. render reports the held banner view as the rendered view. For Bidding
 * slots, notifyWinBidding and notifyLossBidding send the outcome back through GuangDianTongAd and
 * mark the load info as reported.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdBiddingType;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.GuangDianTongAd;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.GdtBannerAdRequest;
import com.zalmetia.model.ad.request.OnGdtBannerAdListener;

import java.util.Map;

/**
 * 广点通横幅广告Bidding。
 */
public class GdtBannerAdBidding extends BannerAdBidding {
    /**
     * Assigned from loadAd's return, from the error callback and in loadAdSuccess, so it can be
     * non-null after a failed load. This lets notifyLossBidding still report against the view.
     */
    private UnifiedBannerView ad;

    public GdtBannerAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
    }

    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        // Adopts only a GdtBannerAdRequest that already holds a view, attaching the listener
        // before loadAdSuccess; otherwise it returns false and changes nothing.
        if (adRequest instanceof GdtBannerAdRequest) {
            GdtBannerAdRequest cachedAdRequest = (GdtBannerAdRequest) adRequest;
            UnifiedBannerView ad = cachedAdRequest.getAd();
            if (ad != null) {
                this.adRequest = cachedAdRequest;
                initAdListener(cachedAdRequest);
                loadAdSuccess(ad);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void loadBiddingAd(Activity activity, AdBidding cachedAdBidding, long cachedTime) {
        GdtBannerAdRequest adRequest = new GdtBannerAdRequest(adCacheKey, adSlot.SlotId);
        this.adRequest = adRequest;
        initAdListener(adRequest);
        // The returned view is kept at once, before any load callback arrives.
        ad = adRequest.loadAd(activity);
    }

    private void initAdListener(GdtBannerAdRequest adRequest) {
        adRequest.setOnAdListener(new OnGdtBannerAdListener() {
            @Override
            public void onLoad(final UnifiedBannerView bannerView) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAdSuccess(bannerView);
                    }
                });
            }

            @Override
            public void onError(final AdError adError, final UnifiedBannerView bannerView) {
                // 这个走的都是加载失败回调
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        ad = bannerView;
                        ErrorInfo errorInfo = GuangDianTongAd.getErrorInfo(adError);
                        // For Bidding slots, the error code is mapped by
                        // GuangDianTongAd.getBiddingLossReason and stored as the loss type before
                        // the failure is reported.
                        if (adSlot.BiddingType == AdBiddingType.Bidding) {
                            // 竞价广告位记录竞败原因
                            setBiddingLossType(GuangDianTongAd.getBiddingLossReason(errorInfo.code));
                        }

                        callLoadAdFail(errorInfo.code, errorInfo.msg);
                        // Uses isRenderCalled rather than a show flag. Once render has run, the
                        // failure also goes to the listener as a show error, which
                        // ExpressAdBidding delivers only once.
                        if (isRenderCalled.get()) {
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
            public void onExpose() {
                callAdExpose();
            }

            @Override
            public void onClose() {
                callAdClose();
            }

            @Override
            public void onLeftApplication() {
                // 横幅广告不处理
            }
        });
    }

    private void loadAdSuccess(UnifiedBannerView bannerView) {
        ad = bannerView;
        Map<String, Object> extraInfo = bannerView.getExtraInfo();
        if (extraInfo != null) {
            Object requestId = extraInfo.get("request_id");
            if (requestId != null) {
                // 广告请求id
                adRequestId = requestId.toString();
            }
        }
        // Common slots report success without a price. Any other BiddingType passes
        // bannerView.getECPM() so the banner can compete on price.
        if (adSlot.BiddingType == AdBiddingType.Common) {
            callLoadAdSuccess();
        } else {
            // 保存ECPM，竞价使用
            callLoadAdSuccess(bannerView.getECPM());
        }
    }

    /**
     * Calls super first to set isRenderCalled, then reports the banner view itself as rendered.
     * Code 102006 is used when no view is held.
     */
    @Override
    public void render(Activity activity) {
        super.render(activity);
        if (ad == null) {
            callAdRenderFail(102006, "渲染失败，广告为空");
        } else {
            callAdRenderSuccess(ad);
        }
    }

    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void notifyWinBidding(AdBidding lossAdBidding) {
        // Sends a win only for Bidding slots with a held view, passing this bidding's ecpm and the
        // losing bidding; otherwise nothing is reported.
        if (adSlot.BiddingType == AdBiddingType.Bidding && ad != null) {
            adLoadInfo.isReport = true;
            GuangDianTongAd.sendWinBidding(ad, ecpm, lossAdBidding);
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        // Returns false when there is no view to report against. Otherwise it marks the load info
        // as reported and sends highestBidding together with the loss type recorded earlier.
        if (ad == null) {
            return false;
        }
        adLoadInfo.isReport = true;
        GuangDianTongAd.sendLossBidding(ad, highestBidding, biddingLossType);
        return true;
    }

    @Override
    public void destroy() {
        // Only the request is destroyed; the ad field keeps its value.
        if (adRequest != null) {
            adRequest.destroy();
        }
    }
}
