/*
 * Chooses a rewarded-video bidder for each slot by ad network name and hands the winning
 * RewardAdBidding to a single listener. It works like the native manager but also carries a reward
 * name, which only the Csj and Honor bidders receive. The base manager drives getAdBidding and the
 * success or failure callbacks, and the stored winner then gets resume and pause forwarding.
 */
package com.zalmetia.model.ad.bidding;

import androidx.fragment.app.FragmentActivity;

import com.zalmetia.model.ad.api.AdAdn;
import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.cache.BiddingAdCachedManager;

/**
 * 聚合▪激励视频广告竞价管理器
 *
 */
public class RewardAdBiddingManager extends AdBiddingManager {

    /**
     * Fixed at construction and passed unchanged to each Csj or Honor bidder this manager creates.
     */
    private final String rewardName;
    private RewardAdBidding rewardAdBidding;
    private OnAdListener<RewardAdBidding> onAdListener;

    public RewardAdBiddingManager(FragmentActivity activity, BiddingAdCachedManager biddingAdCachedManager, AdBiddingSlot adBiddingSlot, String rewardName) {
        super(activity, biddingAdCachedManager, BiddingAdCachedManager.rewardAdCachedManager, adBiddingSlot);
        this.rewardName = rewardName;
    }

    @Override
    protected AdBidding getAdBidding(AdSlot adSlot) {
        // Exact, case-sensitive match on the enum constant name; any unlisted or null network
        // yields null.
        if (AdAdn.Csj.name().equals(adSlot.Adn)) {
            return new CsjRewardAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot, rewardName);
        } else if (AdAdn.Gdt.name().equals(adSlot.Adn)) {
            return new GdtRewardAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Sigmob.name().equals(adSlot.Adn)) {
            return new SigmobRewardAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Hw.name().equals(adSlot.Adn)) {
            return new HwRewardAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        } else if (AdAdn.Honor.name().equals(adSlot.Adn)) {
            return new HonorRewardAdBidding(biddingAdCachedManager, adBiddingSlot, adSlot, rewardName);
        } else if (AdAdn.Um.name().equals(adSlot.Adn)) {
            return new UmRewardAdBidding(biddingAdCachedManager, this.adBiddingSlot, adSlot);
        }
        return null;
    }

    @Override
    protected void onLoadAdSuccess(AdBidding adBidding) {
        // Keeps only the latest winner, and that is the one resume and pause reach.
        rewardAdBidding = (RewardAdBidding) adBidding;
        if (onAdListener != null) {
            onAdListener.onLoad(rewardAdBidding);
        }
    }

    @Override
    protected void onLoadAdFail() {
        // No winner is stored on failure, so getRewardAdBidding keeps returning what it held
        // before, or null.
        if (onAdListener != null) {
            onAdListener.onError();
        }
    }

    public void setOnAdListener(OnAdListener<RewardAdBidding> onAdListener) {
        this.onAdListener = onAdListener;
    }

    public RewardAdBidding getRewardAdBidding() {
        return rewardAdBidding;
    }


    @Override
    public void resume() {
        // Resumes the base manager first, then the stored winner if there is one.
        super.resume();
        if (rewardAdBidding != null) {
            rewardAdBidding.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (rewardAdBidding != null) {
            rewardAdBidding.pause();
        }
    }

}
