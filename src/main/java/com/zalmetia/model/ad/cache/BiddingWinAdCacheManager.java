/*
 * Holds finished bidding results in ascending ECPM order, with one shared instance per format, and
 * hands out the highest first.
 */
package com.zalmetia.model.ad.cache;

import com.zalmetia.model.ad.bidding.AdBidding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BiddingWinAdCacheManager {
    public final static BiddingWinAdCacheManager expressAdCachedManager = new BiddingWinAdCacheManager();
    public final static BiddingWinAdCacheManager expressSmallAdCachedManager = new BiddingWinAdCacheManager();
    public final static BiddingWinAdCacheManager nativeAdCachedManager = new BiddingWinAdCacheManager();

    private final List<AdBidding> biddingCachedDatas = new ArrayList<>();

    /**
     * Removes and returns the last entry, which has the highest ECPM, or null when the list is
     * empty.
     */
    public AdBidding getAndRemoveBiddingAd() {
        int index = biddingCachedDatas.size() - 1;
        if (index >= 0) {
            return biddingCachedDatas.remove(index);
        }
        return null;
    }

    public void addBiddingAd(AdBidding bidding) {
        // Load data is cleared before caching. On a miss binarySearch returns -(insertion
        // point)-1, so ECPMs [10, 30] with a new 20 give -2 and an insert at 1. On a tie the new
        // entry goes after the matched one.
        bidding.clearLoadData();
        // keep the list sorted by ecpm ascending, so the last entry is the highest
        int index = Collections.binarySearch(biddingCachedDatas, bidding, Comparator.comparingInt(AdBidding::getEcpm));
        if (index >= 0) {
            biddingCachedDatas.add(index + 1, bidding);
        } else {
            biddingCachedDatas.add(-index - 1, bidding);
        }
    }
}
