/*
 * Builds the banner bidding that matches an ad slot's network name and native flag, then passes
 * the load outcome to an OnAdListener. getAdBidding creates one implementation per slot and
 * returns null for a network it does not know. The AdBidding handed to onLoadAdSuccess is kept, so
 * network-available, resume and pause events can be forwarded to it.
 */
package com.zalmetia.model.ad.bidding;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdAdn;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;

public class BannerAdBiddingManager extends AdBiddingManager {
	private OnAdListener<AdBidding> onAdListener;
	private AdBidding bannerAdBidding;

	public BannerAdBiddingManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot) {
		super(activity, biddingAdCachedManager, BiddingAdCachedManager.bannerAdCachedManager, adBiddingSlot);
	}

	@Override
	protected AdBidding getAdBidding(AdSlot adSlot) {
		// Adn must equal the enum constant's name exactly, such as "Csj"; a null or unknown Adn
		// matches no branch.
		if (AdAdn.Csj.name().equals(adSlot.Adn)) {
			return new CsjBannerAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		if (AdAdn.Gdt.name().equals(adSlot.Adn)) {
			// Only IsNative equal to 1 selects the native variant; 0 or any other value gives the
			// banner class.
			if (adSlot.IsNative == 1) {
				return new GdtNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
			}
			return new GdtBannerAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		if (AdAdn.Sigmob.name().equals(adSlot.Adn)) {
			// Sigmob always uses the native implementation, whatever the IsNative value.
			return new SigmobNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		if (AdAdn.Hw.name().equals(adSlot.Adn)) {
			if (adSlot.IsNative == 1) {
				return new HwNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
			}
			return new HwBannerAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		if (AdAdn.Honor.name().equals(adSlot.Adn)) {
			if (adSlot.IsNative == 1) {
				return new HonorNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
			}
			return new HonorBannerAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		if (AdAdn.Um.name().equals(adSlot.Adn)) {
			if (adSlot.IsNative == 1) {
				return new UmNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
			}
			return new UmBannerAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
		}
		// No implementation exists for this network.
		return null;
	}

	@Override
	protected void onLoadAdSuccess(AdBidding adBidding) {
		// The latest success replaces the earlier bidding, so later events go only to the newest
		// ad.
		bannerAdBidding = adBidding;
		if (onAdListener != null) {
			onAdListener.onLoad(adBidding);
		}
	}

	@Override
	protected void onLoadAdFail() {
		if (onAdListener != null) {
			// The failure carries no code or message to the listener.
			onAdListener.onError();
		}
	}

	public void setOnAdListener(OnAdListener<AdBidding> onAdListener) {
		this.onAdListener = onAdListener;
	}

	public AdBidding getBannerAdBidding() {
		return bannerAdBidding;
	}

	@Override
	public void onNetworkAvailable() {
		// Nothing is forwarded before the first successful load.
		if (bannerAdBidding != null) {
			bannerAdBidding.onNetworkAvailable();
		}
	}

	@Override
	public void resume() {
		// The manager's own resume runs before the current bidding's resume; pause below uses the
		// same order.
		super.resume();
		if (bannerAdBidding != null) {
			bannerAdBidding.resume();
		}
	}

	@Override
	public void pause() {
		super.pause();
		if (bannerAdBidding != null) {
			bannerAdBidding.pause();
		}
	}
}
