/*
 * Caches express ad bidding managers in ascending ECPM order so that the highest is taken first.
 * The activity-bound constructor destroys and drops all cached managers when that activity is
 * destroyed.
 */
package com.zalmetia.model.ad.cache;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.model.ad.bidding.AdBiddingManager;
import com.zalmetia.model.ad.bidding.ExpressAdBiddingManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpressAdCacheManager {
    private final List<ExpressAdBiddingManager> biddingCachedDatas = new ArrayList<>();

    public ExpressAdCacheManager() {

    }

    public ExpressAdCacheManager(final FragmentActivity activity) {
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Each manager is destroyed before the list is emptied, so none outlives the
                // activity.
                for (int i = 0; i < biddingCachedDatas.size(); i++) {
                    ExpressAdBiddingManager biddingManager = biddingCachedDatas.get(i);
                    biddingManager.destroy();
                }
                biddingCachedDatas.clear();
            }
        });
    }

    /**
     * Removes and returns the highest-ECPM manager, or null when the cache is empty.
     */
    public ExpressAdBiddingManager getAndRemoveBiddingAd() {
        int index = biddingCachedDatas.size() - 1;
        if (index >= 0) {
            return biddingCachedDatas.remove(index);
        }
        return null;
    }

    /**
     * On a tie the new manager lands after the one binarySearch matched. A miss returns
     * -(insertion point)-1: ECPMs [5, 15] with a new 8 give -2, so the insert is at index 1.
     */
    public void addBiddingAd(ExpressAdBiddingManager manager) {
        // keep the list sorted by ecpm ascending, so the last entry is the highest
        int index = Collections.binarySearch(biddingCachedDatas, manager, Comparator.comparingInt(AdBiddingManager::getEcpm));
        if (index >= 0) {
            biddingCachedDatas.add(index + 1, manager);
        } else {
            biddingCachedDatas.add(-index - 1, manager);
        }
    }
}
