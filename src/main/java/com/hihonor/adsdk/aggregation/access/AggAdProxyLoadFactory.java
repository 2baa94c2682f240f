/*
 * Decides when an ad load takes the aggregated path and supplies the loader for it. That path is
 * chosen only when the unit has third-party platform units and the render type is 0.
 * createAdLoader then wraps the unit and the original callback in an AggAdLoader.
 */
package com.hihonor.adsdk.aggregation.access;

import com.hihonor.adsdk.base.ProxyAdLoadFactory;
import com.hihonor.adsdk.base.api.AdLoader;
import com.hihonor.adsdk.base.api.AdLoaderCallback;
import com.hihonor.adsdk.base.callback.BaseListener;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;

public class AggAdProxyLoadFactory<LISTENER extends BaseListener> extends ProxyAdLoadFactory<LISTENER> {
    @Override
    public boolean shouldUseAggAd(AdUnitInfo unitInfo, int renderType) {
        return AggAdHelper.hasThirdPlatformUnits(unitInfo) && renderType == 0;
    }

    @Override
    public AdLoader<LISTENER> createAdLoader(AdUnitInfo unitInfo, AdLoaderCallback<LISTENER> listenerAdLoaderCallback) {
        return new AggAdLoader<>(unitInfo, listenerAdLoaderCallback);
    }
}
