/*
 * Builds and loads a banner view for the slot. loadAd configures the view and adds the device
 * location when known. For bidding requests it also sets request options, then attaches an inner
 * listener and starts the load. The view is stored before loading, so getAd and destroy work on it
 * even when the load fails. A load stamps loadedTime and a failure clears the valid flag; both,
 * along with close, go to the optional caller listener. isValid treats the banner as usable for
 * one hour after its load time.
 */
package com.zalmetia.model.ad.request;

import android.location.Location;
import android.os.SystemClock;

import com.huawei.hms.ads.BiddingParam;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.zalmetia.MainApplication;
import com.zalmetia.model.OperatorInfo;

import java.util.Collections;

public class HwBannerAdRequest extends AdRequest {
    private final boolean isBidding;
    /**
     * Boxed so null can mean no limit; only positive values reach setTMax.
     */
    private final Integer tradeTimeout;
    private PPSBannerView ad;
    private OnHwBannerAdListener onAdListener;

    /**
     * Set false by the first destroy that finds a view, so the view is destroyed at most once.
     */
    private boolean canDestroy = true;

    public HwBannerAdRequest(String slotId, String bidding, boolean isBidding, Integer tradeTimeout) {
        super(slotId, bidding);
        this.isBidding = isBidding;
        this.tradeTimeout = tradeTimeout;
    }

    public PPSBannerView loadAd() {
        final PPSBannerView bannerView = new PPSBannerView(MainApplication.getApplication());
        bannerView.setAdId(slotId);
        bannerView.setAdContainerSizeMatched(true);
        bannerView.setBannerSize(BannerSize.BANNER);
        bannerView.setBannerRefresh(0);
        // Location is optional; when the lookup returns null the view loads without one.
        Location location = OperatorInfo.getInstance().getSystemLocation();
        if (location != null) {
            bannerView.setLocation(location);
        }
        // Non-bidding requests skip this block and set no request options on the view.
        if (isBidding) {
            RequestOptions.Builder builder = new RequestOptions.Builder();
            builder.addBiddingParamMap(slotId, new BiddingParam());
            // The currency list holds the single code CNY.
            builder.setCur(Collections.singletonList("CNY"));
            // For example, null or 0 leaves TMax unset, while 500 is passed as 500.
            if (tradeTimeout != null && tradeTimeout > 0) {
                builder.setTMax(tradeTimeout);
            }
            bannerView.setRequestOptions(builder.build());
        }
        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onError(i, bannerView);
                }
            }

            @Override
            public void onAdClosed() {
                if (onAdListener != null) {
                    onAdListener.onClose();
                }
            }

            @Override
            public void onAdLoaded() {
                loadedTime = SystemClock.elapsedRealtime();
                if (onAdListener != null) {
                    onAdListener.onLoad(bannerView);
                }
            }
        });
        // Assigned before loadAd so destroy can reach the view even if loading fails or never
        // completes.
        ad = bannerView;
        bannerView.loadAd();
        return bannerView;
    }

    public PPSBannerView getAd() {
        return ad;
    }

    @Override
    public boolean isValid() {
        // 60 * 60 * 1000 is 3,600,000 ms, so a banner loaded at elapsed time 10,000 stays valid
        // until elapsed time 3,610,000.
        return super.isValid() && ad != null && SystemClock.elapsedRealtime() - loadedTime < 60 * 60 * 1000L;
    }

    @Override
    public void destroy() {
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            ad.destroy();
        }
    }

    public void setOnAdListener(OnHwBannerAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
