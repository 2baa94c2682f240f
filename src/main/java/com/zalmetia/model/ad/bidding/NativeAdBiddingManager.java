/*
 * Picks a native-ad bidder for each slot by its ad network name and hands the winning result to
 * one listener. The base manager calls getAdBidding for each slot, then onLoadAdSuccess or
 * onLoadAdFail once bidding settles. The winner is kept so that network, resume and pause events
 * can later be forwarded to it.
 */
package com.zalmetia.model.ad.bidding;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdAdn;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;

/**
 * 聚合▪信息流广告竞价管理器
 *
 */
public class NativeAdBiddingManager extends AdBiddingManager {

    /**
     * Set only by onLoadAdSuccess and null until a bid has won, so every forwarding method checks
     * it first.
     */
    private NativeAdBidding nativeAdBidding;
    private OnAdListener<NativeAdBidding> onAdListener;

    public NativeAdBiddingManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot) {
        super(activity, biddingAdCachedManager, BiddingAdCachedManager.nativeAdCachedManager, adBiddingSlot);
    }

    @Override
    protected AdBidding getAdBidding(AdSlot adSlot) {
        // The slot's network string must match an enum constant name exactly; an unlisted network
        // or a null name falls through to the null return.
        if (AdAdn.Gdt.name().equals(adSlot.Adn)) {
            return new GdtNativeAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Sigmob.name().equals(adSlot.Adn)) {
            return new SigmobNativeAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Hw.name().equals(adSlot.Adn)) {
            return new HwNativeAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Honor.name().equals(adSlot.Adn)) {
            return new HonorNativeAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Um.name().equals(adSlot.Adn)) {
            return new UmNativeAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        }
        return null;
    }

    @Override
    protected void onLoadAdSuccess(AdBidding adBidding) {
        // A later success replaces any earlier winner, and only the latest one gets network and
        // lifecycle events.
        nativeAdBidding = (NativeAdBidding) adBidding;
        if (onAdListener != null) {
            onAdListener.onLoad(nativeAdBidding);
        }
    }

    @Override
    protected void onLoadAdFail() {
        if (onAdListener != null) {
            onAdListener.onError();
        }
    }

    /**
     * The listener may be set after loading starts; a result that arrived while it was null is not
     * replayed, but getNativeAdBidding still returns the stored winner.
     */
    public void setOnAdListener(OnAdListener<NativeAdBidding> onAdListener) {
        this.onAdListener = onAdListener;
    }

    public NativeAdBidding getNativeAdBidding() {
        return nativeAdBidding;
    }

    @Override
    public void onNetworkAvailable() {
        if (nativeAdBidding != null) {
            nativeAdBidding.onNetworkAvailable();
        }
    }


    @Override
    public void resume() {
        // The base manager resumes before the winning ad does, and pause below keeps the same
        // order.
        super.resume();
        if (nativeAdBidding != null) {
            nativeAdBidding.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (nativeAdBidding != null) {
            nativeAdBidding.pause();
        }
    }

}
