/*
 * Base for adapters that load ads from a third-party platform. Callers hand it the load
 * parameters, ad type, result listener and third-party unit info through setters, then call
 * fetchAdOnly with a request parameter. Subclasses read the protected fields and supply a request
 * customizer.
 */
package com.hihonor.adsdk.base.agg.api;

import com.hihonor.adsdk.base.api.AdApiConfig;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;

public abstract class AggAdAdapter {

    public static final String APP_ID_KEY = "thirdPlatformAppId";

    protected AggAdLoadParam aggAdLoadParam;

    private int adType;

    protected AggAdResultListener aggAdResultListener;

    protected AdUnitInfo.ThirdAdUnitInfo thirdAdUnitInfo;

    public int getAdType() {
        return adType;
    }

    public AdUnitInfo.ThirdAdUnitInfo getThirdAdUnitInfo() {
        return thirdAdUnitInfo;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAggAdListener(AggAdResultListener aggAdResultListener) {
        this.aggAdResultListener = aggAdResultListener;
    }

    public void setAggAdUnitInfo(AdUnitInfo.ThirdAdUnitInfo adUnitInfo) {
        this.thirdAdUnitInfo = adUnitInfo;
    }

    public void setAggParam(AggAdLoadParam aggAdLoadParam) {
        this.aggAdLoadParam = aggAdLoadParam;
    }

    public abstract void fetchAdOnly(AggAdRequestParam adRequestParam);

    public abstract AdApiConfig.AdRequestCustomizer getAdRequestCustomizer();
}
