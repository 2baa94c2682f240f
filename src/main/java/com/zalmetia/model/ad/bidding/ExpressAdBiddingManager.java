/*
 * Creates an SDK-specific express ad bidding from an AdSlot and forwards load outcomes to one
 * OnAdListener<AdBidding>. The base AdBiddingManager calls getAdBidding with an AdSlot, and later
 * calls onLoadAdSuccess or onLoadAdFail. The bidding passed to a success is kept as
 * expressAdBidding and receives resume, pause and network-available events. The cache manager is
 * picked from the slot type in the same way as in ExpressAdBidding.
 */
package com.zalmetia.model.ad.bidding;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdAdn;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;

/**
 * Express广告全局管理。
 */
public class ExpressAdBiddingManager extends AdBiddingManager {
    private OnAdListener<AdBidding> onAdListener;
    /**
     * The last bidding reported by onLoadAdSuccess. Each later success replaces it, and a failure
     * does not clear it.
     */
    private AdBidding expressAdBidding;

    public ExpressAdBiddingManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot) {
        // The Express slot type selects expressAdCachedManager and every other type selects
        // expressSmallAdCachedManager, matching ExpressAdBidding's constructor.
        super(activity, biddingAdCachedManager, AdSlotType.Express.name().equals(adBiddingSlot.SlotType) ? BiddingAdCachedManager.expressAdCachedManager : BiddingAdCachedManager.expressSmallAdCachedManager, adBiddingSlot);
    }

    @Override
    protected AdBidding getAdBidding(AdSlot adSlot) {
        // Adn is compared with AdAdn enum names. For Gdt, Hw and Honor, IsNative == 1 selects the
        // native variant and any other value the express one; Csj, Sigmob and Um have one class
        // each.
        if (AdAdn.Csj.name().equals(adSlot.Adn)) {
            // 穿山甲广告位
            return new CsjExpressAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);

        } else if (AdAdn.Gdt.name().equals(adSlot.Adn)) {
            // 广点通广告位
            if (adSlot.IsNative == 1) {
                return new GdtNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new GdtExpressAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }

        } else if (AdAdn.Sigmob.name().equals(adSlot.Adn)) {
            // Sigmob广告位
            return new SigmobNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);

        } else if (AdAdn.Hw.name().equals(adSlot.Adn)) {
            // 华为广告位
            if (adSlot.IsNative == 1) {
                return new HwNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new HwExpressAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        } else if (AdAdn.Honor.name().equals(adSlot.Adn)) {
            // 荣耀广告位
            if (adSlot.IsNative == 1) {
                return new HonorNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            } else {
                return new HonorExpressAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);
            }
        } else if (AdAdn.Um.name().equals(adSlot.Adn)) {
            // 友盟广告位
            return new UmNativeAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot);

        }
        // An Adn that matches no branch, including null, yields no bidding.
        return null;
    }

    @Override
    protected void onLoadAdSuccess(AdBidding cachedAdBidding) {
        // Stored before the listener is called, so getExpressAdBidding already returns it inside
        // onLoad.
        expressAdBidding = cachedAdBidding;
        if (onAdListener != null) {
            onAdListener.onLoad(cachedAdBidding);
        }
    }

    @Override
    protected void onLoadAdFail() {
        // A failure leaves any earlier bidding in place for getExpressAdBidding and the lifecycle
        // forwarding.
        if (onAdListener != null) {
            onAdListener.onError();
        }
    }

    public void setOnAdListener(OnAdListener<AdBidding> onAdListener) {
        this.onAdListener = onAdListener;
    }

    /**
     * @return 最近加载成功的广告，尚未加载成功时为null。
     */
    public AdBidding getExpressAdBidding() {
        return expressAdBidding;
    }

    @Override
    public void onNetworkAvailable() {
        if (expressAdBidding != null) {
            expressAdBidding.onNetworkAvailable();
        }
    }

    @Override
    public void resume() {
        // The base manager's resume runs before the held bidding's; pause below uses the same
        // order.
        super.resume();
        if (expressAdBidding != null) {
            expressAdBidding.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (expressAdBidding != null) {
            expressAdBidding.pause();
        }
    }
}
