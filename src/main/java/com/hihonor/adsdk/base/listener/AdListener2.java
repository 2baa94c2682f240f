package com.hihonor.adsdk.base.listener;

import com.hihonor.adsdk.base.bean.BaseAdInfo;

import java.util.List;

/**
 * Listener that receives a list of ads.
 */
public interface AdListener2 {
    /**
     * Called with a list of {@link BaseAdInfo}.
     */
    void onAdsReceived(List<BaseAdInfo> objects);
}
