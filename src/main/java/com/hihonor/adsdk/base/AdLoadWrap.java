/*
 * Front for an ad load that picks, on each loadAd call, between the SDK's own loader and an
 * aggregated one made by ProxyAdLoadFactory. The setters only store the listener and slot. Both
 * are pushed into the chosen loader inside loadAd, so they need to be set before loadAd to reach
 * it.
 */
package com.hihonor.adsdk.base;

import com.hihonor.adsdk.base.api.AdLoaderCallback;
import com.hihonor.adsdk.base.api.IAdLoad;
import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.init.AdInitManager;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;
import com.hihonor.adsdk.common.log.Logger;

public class AdLoadWrap<LISTENER extends BaseListener> implements IAdLoad<LISTENER> {
    private static final String TAG = "AdManager";
    private final ProxyAdLoadFactory<LISTENER> proxyAdLoadFactory;

    private IAdLoad<LISTENER> hnAdLoad;

    private IAdLoad<LISTENER> mLoader;

    private AdSlot mAdSlot;

    private LISTENER mListener;

    public AdLoadWrap(IAdLoad<LISTENER> load, ProxyAdLoadFactory<LISTENER> proxyAdLoadFactory) {
        this.proxyAdLoadFactory = proxyAdLoadFactory;
        this.hnAdLoad = load;
    }


    @Override
    public void loadAd() {
        // Reset first so an earlier aggregated choice never carries over; with no slot or no unit
        // info the SDK loader is used.
        mLoader = hnAdLoad;
        if (mAdSlot != null) {
            AdUnitInfo unitInfo = AdInitManager.getAdUnitInfo(mAdSlot.getSlotId());
            // The aggregated loader receives the SDK loader as its callback, so this path needs
            // hnAdLoad to implement AdLoaderCallback; otherwise hnAdLoad stays in use.
            if (unitInfo != null && proxyAdLoadFactory.shouldUseAggAd(unitInfo, mAdSlot.getRenderType())
                    && hnAdLoad instanceof AdLoaderCallback) {
                mLoader = proxyAdLoadFactory.createAdLoader(unitInfo, (AdLoaderCallback<LISTENER>) hnAdLoad);
            }
        }
        Logger.info(TAG, "handleLoadAd mLoader = " + mLoader);
        mLoader.setAdLoadListener(mListener);
        mLoader.setAdSlot(mAdSlot);
        mLoader.loadAd();
    }

    @Override
    public void setAdLoadListener(LISTENER listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdSlot(AdSlot adSlot) {
        mAdSlot = adSlot;
    }
}
