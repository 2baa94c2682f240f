/*
 * Adapts a TTAdNative splash ad to the SplashAdBidding lifecycle. As in the other SDK biddings,
 * setCachedAdRequest reuses a cached CsjSplashAdRequest that already holds an ad. loadBiddingAd
 * builds a new request whose timeout comes from getTimeout(cachedTime). Load callbacks run on the
 * load thread and lead to loadAdSuccess or callLoadAdFail; if show was already called, a failure
 * also raises a show error. A render failure clears isValid, and show binds expose, click and
 * close callbacks before drawing the ad into the caller's container.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.model.ad.request.CsjSplashAdRequest;

import java.util.Map;

/**
 * 穿山甲开屏广告Bidding。
 */
public class CsjSplashAdBidding extends SplashAdBidding {
    /**
     * Set only by loadAdSuccess. Null means nothing has loaded, which fails isValid and makes show
     * return false.
     */
    private CSJSplashAd ad;

    public CsjSplashAdBidding(BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, AdSlot adSlot) {
        super(biddingAdCachedManager, adBiddingSlot, adSlot);
        biddingMaterialType = BiddingMaterialType.VerticalVideo; // “垂直视频”素材类型
    }

    /**
     * Adopts the request only if it is a CsjSplashAdRequest with an ad. The listener is attached
     * first so callbacks still pending on that request, such as a render failure, reach this
     * bidding.
     */
    @Override
    protected boolean setCachedAdRequest(AdRequest adRequest) {
        if (adRequest instanceof CsjSplashAdRequest) {
            CsjSplashAdRequest cachedAdRequest = (CsjSplashAdRequest) adRequest;
            CSJSplashAd ad = cachedAdRequest.getAd();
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
        // The request's timeout is computed by the base class's getTimeout from cachedTime. The
        // listener is set before loadAd so this load's callbacks reach this bidding.
        CsjSplashAdRequest adRequest = new CsjSplashAdRequest(adCacheKey, adSlot.SlotId, getTimeout(cachedTime));
        this.adRequest = adRequest;
        initAdListener(adRequest);
        adRequest.loadAd(activity);
    }

    private void initAdListener(CsjSplashAdRequest adRequest) {
        adRequest.setOnAdListener(new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(final CSJAdError adError) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null error still counts as a failure. It is reported with code 20001
                        // for the load and, if show was already called, for the show.
                        if (adError == null) {
                            callLoadAdFail(20001, "未知错误");
                            if (isShowCalled.get()) {
                                callAdShowError(20001, "未知错误");
                            }
                        } else {
                            callLoadAdFail(adError.getCode(), adError.getMsg());
                            if (isShowCalled.get()) {
                                callAdShowError(adError.getCode(), adError.getMsg());
                            }
                        }
                    }
                });
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd splashAd) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd splashAd, final CSJAdError adError) {
                // 渲染失败，广告不再可用；已调用展示时回调展示错误
                isValid = false;
                if (isShowCalled.get()) {
                    // A null error here is reported with ErrorCode.ERROR_UNKNOW, whereas the
                    // load-failure path uses 20001.
                    if (adError == null) {
                        callAdShowError(ErrorCode.ERROR_UNKNOW, "未知错误");
                    } else {
                        callAdShowError(adError.getCode(), adError.getMsg());
                    }
                }
            }

            @Override
            public void onSplashLoadSuccess(final CSJSplashAd splashAd) {
                runOnLoadThread(new Runnable() {
                    @Override
                    public void run() {
                        // A success callback without an ad is turned into a load failure with code
                        // 20001.
                        if (splashAd == null) {
                            callLoadAdFail(20001, "广告请求成功，但返回结果是空");
                        } else {
                            loadAdSuccess(splashAd);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the ad first, then copies the request_id entry of its media extra map into
     * adRequestId when present. Load success is signalled only after that, so code reacting to the
     * success can read both.
     */
    private void loadAdSuccess(CSJSplashAd splashAd) {
        ad = splashAd;
        Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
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
     * The base show runs before the null check, so it is reached even when no ad exists.
     */
    @Override
    public boolean show(ViewGroup container) {
        super.show(container);
        if (ad == null) {
            callAdShowError(20001, "展示失败，广告为空");
            return false;
        }
        // The listener is bound before showSplashView so the expose callback of this show is not
        // missed.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                callAdExpose();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                callAdClick();
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                callAdClose();
            }
        });
        // The container is emptied so earlier children do not stay beside the splash view.
        container.removeAllViews();
        ad.showSplashView(container);
        return true;
    }

    /**
     * Valid only with valid base state, a request that still reports valid, and a loaded ad.
     * isValid is cleared by a render failure, so such an ad fails here.
     */
    @Override
    public boolean isValid() {
        return super.isValid() && adRequest != null && adRequest.isValid() && ad != null;
    }

    @Override
    public void destroy() {
        if (adRequest != null) {
            adRequest.destroy();
        }
    }

    @Override
    protected boolean notifyLossBidding() {
        return true;
    }

    @Override
    public void notifyWinBidding(AdBidding lossAdBidding) {
    }
}
