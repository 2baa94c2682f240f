/*
 * Delegates risk info init and lookup to the SecInfoProvider singleton and logs each call; unlike
 * OpenRiskInfoAdapter, it does no caching or background refresh here.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.info.SecInfoProvider;
import com.hihonor.adsdk.common.log.Logger;

public class HonorRiskInfoAdapter implements RiskInfoAdapter {
    
    private static final String LOG_TAG = "HonorRiskInfoAdapter";
    
    @Override
    public void initialize() {
        Logger.info(LOG_TAG, "Honor device: init risk info via SecInfoProvider");
        SecInfoProvider.getInstance().init();
    }
    
    @Override
    public String getRiskInfo() {
        Logger.info(LOG_TAG, "Honor device: get risk info via SecInfoProvider");
        return SecInfoProvider.getInstance().getRiskInfo();
    }
}
