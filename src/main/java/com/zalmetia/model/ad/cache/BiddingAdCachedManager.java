/*
 * Groups cached ad requests into BiddingAdCachedList stacks keyed by getCachedKey, and keeps one
 * shared instance per ad format. addCachedAd creates a stack the first time a key is used, and
 * getAdCachedList looks it up. Each access to the map locks it. The activity-bound constructor
 * clears every stack when that activity is destroyed.
 */
package com.zalmetia.model.ad.cache;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalmetia.model.ad.api.AdBiddingSlot;
import com.zalmetia.model.ad.api.AdSlot;
import com.zalmetia.model.ad.api.AdSlotType;
import com.zalmetia.model.ad.request.AdRequest;
import com.zalmetia.task.ThreadUtils;
import com.zalmetia.validation.Validation;

import java.text.DecimalFormat;
import java.util.HashMap;

public class BiddingAdCachedManager {
    public final static BiddingAdCachedManager splashAdCachedManager = new BiddingAdCachedManager();
    public final static BiddingAdCachedManager expressAdCachedManager = new BiddingAdCachedManager();
    public final static BiddingAdCachedManager expressSmallAdCachedManager = new BiddingAdCachedManager();
    public final static BiddingAdCachedManager bannerAdCachedManager = new BiddingAdCachedManager();
    public final static BiddingAdCachedManager nativeAdCachedManager = new BiddingAdCachedManager();

    public final static BiddingAdCachedManager rewardAdCachedManager = new BiddingAdCachedManager();

    public BiddingAdCachedManager() {

    }

    public BiddingAdCachedManager(final FragmentActivity activity) {
        // The observer is registered on the UI thread, as lifecycle observers require. On destroy
        // each stack destroys its requests, but the map keeps the now-empty stacks.
        ThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(LifecycleOwner owner) {
                        synchronized (adCachedMap) {
                            for (BiddingAdCachedList list : adCachedMap.values()) {
                                list.clear();
                            }
                        }
                    }
                });
            }
        });
    }

    private final HashMap<String, BiddingAdCachedList> adCachedMap = new HashMap<>();

    /**
     * The key joins the network, the slot type, an optional _Native suffix and the ECPM with up to
     * two decimals; NativeGrid slots share the Native key. Example: a NativeGrid slot with
     * IsNative 1 and Ecpm 3.5 gives <Adn>_Native_Native_3.5.
     */
    public static String getCachedKey(AdBiddingSlot adSlot, AdSlot adSlotConfig) {
        return adSlotConfig.Adn + "_" + (AdSlotType.NativeGrid.name().equals(adSlot.SlotType) ? AdSlotType.Native.name() : adSlot.SlotType) + (adSlotConfig.IsNative == 1 ? "_Native" : "")
                + "_" + new DecimalFormat("#.##").format(adSlotConfig.Ecpm);
    }

    /**
     * Returns null when nothing was ever cached under the key.
     */
    public BiddingAdCachedList getAdCachedList(String key) {
        BiddingAdCachedList cachedList;
        synchronized (adCachedMap) {
            cachedList = adCachedMap.get(key);
        }
        return cachedList;
    }

    public void addCachedAd(AdRequest request) {
        String cacheKey = request.getCacheKey();
        // Requests with a blank cache key are not stored.
        if (!Validation.isBlank(cacheKey)) {
            synchronized (adCachedMap) {
                BiddingAdCachedList adCachedList = adCachedMap.get(cacheKey);
                if (adCachedList == null) {
                    adCachedList = new BiddingAdCachedList();
                    adCachedList.addAd(request);
                    adCachedMap.put(cacheKey, adCachedList);
                } else {
                    adCachedList.addAd(request);
                }
            }
        }
    }
}
