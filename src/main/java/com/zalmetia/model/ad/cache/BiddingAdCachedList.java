/*
 * Last-in, first-out stack of loaded ad requests for one cache key; every access locks the list.
 */
package com.zalmetia.model.ad.cache;

import com.zalmetia.model.ad.request.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class BiddingAdCachedList {
    private final List<AdRequest> adRequests = new ArrayList<>();

    /**
     * Each request is destroyed before the list is emptied.
     */
    public void clear() {
        synchronized (adRequests) {
            for (int i = 0; i < adRequests.size(); i++) {
                AdRequest request = adRequests.get(i);
                request.destroy();
            }
            adRequests.clear();
        }
    }

    /**
     * Returns the most recently added request, or null when the stack is empty.
     */
    public AdRequest getAndRemoveAd() {
        synchronized (adRequests) {
            int index = adRequests.size() - 1;
            if (index >= 0) {
                return adRequests.remove(index);
            }
            return null;
        }
    }

    public void addAd(AdRequest request) {
        synchronized (adRequests) {
            adRequests.add(request);
        }
    }
}
