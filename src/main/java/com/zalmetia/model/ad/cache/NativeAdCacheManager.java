/*
 * Keeps the same ascending ECPM cache for native ad bidding managers. It can only be created with
 * an activity, and when that activity is destroyed every cached manager is destroyed and cleared.
 */
package com.zalmetia.model.ad.cache;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.model.ad.bidding.AdBiddingManager;
import com.zalmetia.model.ad.bidding.NativeAdBiddingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NativeAdCacheManager {
    private final List<NativeAdBiddingManager> biddingCachedDatas = new ArrayList<>();

    public NativeAdCacheManager(final FragmentActivity activity) {
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Each manager is destroyed before the list is emptied, so none outlives the
                // activity.
                for (int i = 0; i < biddingCachedDatas.size(); i++) {
                    NativeAdBiddingManager biddingManager = biddingCachedDatas.get(i);
                    biddingManager.destroy();
                }
                biddingCachedDatas.clear();
            }
        });
    }

    /**
     * Removes and returns the highest-ECPM manager, or null when the cache is empty.
     */
    public NativeAdBiddingManager getAndRemoveBiddingAd() {
        int index = biddingCachedDatas.size() - 1;
        if (index >= 0) {
            return biddingCachedDatas.remove(index);
        }
        return null;
    }

    /**
     * On a tie the new manager goes after the matched one. A miss returns -(insertion point)-1:
     * ECPMs [5, 15] with a new 20 give -3, so the insert is at index 2, the end.
     */
    public void addBiddingAd(NativeAdBiddingManager manager) {
        // keep the list sorted by ecpm ascending, so the last entry is the highest
        int index = Collections.binarySearch(biddingCachedDatas, manager, Comparator.comparingInt(AdBiddingManager::getEcpm));
        if (index >= 0) {
            biddingCachedDatas.add(index + 1, manager);
        } else {
            biddingCachedDatas.add(-index - 1, manager);
        }
    }
}
