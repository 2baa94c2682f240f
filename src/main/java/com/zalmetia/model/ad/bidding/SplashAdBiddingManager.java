/*
 * Builds a splash bidder for each configured slot from its ad network name and native flag. It
 * relays the round's success or failure to one OnAdListener, using
 * BiddingAdCachedManager.splashAdCachedManager as its cache. It keeps the bidder passed on success
 * so callers can fetch it for showing and so resume and pause reach it.
 */
package com.zalmetia.model.ad.bidding;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdAdn;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;

public class SplashAdBiddingManager extends AdBiddingManager {
    /**
     * Null until onLoadAdSuccess runs, so resume and pause skip it until a bidder has loaded.
     */
    private AdBidding splashAdBidding;
    private OnAdListener<AdBidding> onAdListener;

    public SplashAdBiddingManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot) {
        super(activity, biddingAdCachedManager, BiddingAdCachedManager.splashAdCachedManager, adBiddingSlot);
    }

    /**
     * Matches adSlot.Adn against the enum constant names with a case-sensitive equals. IsNative ==
     * 1 picks the native variant for Gdt, Sigmob, Hw and Um. Csj and Honor always get their splash
     * class. An unknown or null network name returns null.
     */
    @Override
    protected AdBidding getAdBidding(AdSlot adSlot) {
        if (AdAdn.Csj.name().equals(adSlot.Adn)) {
            return new CsjSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
        }
        if (AdAdn.Gdt.name().equals(adSlot.Adn)) {
            if (adSlot.IsNative == 1) {
                return new GdtNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new GdtSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        }
        if (AdAdn.Sigmob.name().equals(adSlot.Adn)) {
            if (adSlot.IsNative == 1) {
                return new SigmobNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new SigmobSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        }
        if (AdAdn.Hw.name().equals(adSlot.Adn)) {
            if (adSlot.IsNative == 1) {
                return new HwNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new HwSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        }
        if (AdAdn.Honor.name().equals(adSlot.Adn)) {
            return new HonorSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
        }
        if (AdAdn.Um.name().equals(adSlot.Adn)) {
            if (adSlot.IsNative == 1) {
                return new UmNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new UmSplashAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        }
        return null;
    }

    @Override
    protected void onLoadAdSuccess(AdBidding bidding) {
        // Stored before the listener runs, so code inside onLoad can already call
        // getSplashAdBidding.
        splashAdBidding = bidding;
        if (onAdListener != null) onAdListener.onLoad(bidding);
    }

    @Override
    protected void onLoadAdFail() {
        // Failure carries no bidder and leaves any stored splashAdBidding unchanged.
        if (onAdListener != null) onAdListener.onError();
    }

    /**
     * Read only when a result arrives, so it must be set before loading finishes to receive it; a
     * null listener silences both outcomes.
     */
    public void setOnAdListener(OnAdListener<AdBidding> onAdListener) {
        this.onAdListener = onAdListener;
    }

    public AdBidding getSplashAdBidding() {
        return splashAdBidding;
    }

    @Override
    public void resume() {
        // The base is resumed first, then the stored bidder; pause below follows the same order.
        super.resume();
        if (splashAdBidding != null) splashAdBidding.resume();
    }

    @Override
    public void pause() {
        super.pause();
        if (splashAdBidding != null) splashAdBidding.pause();
    }
}
