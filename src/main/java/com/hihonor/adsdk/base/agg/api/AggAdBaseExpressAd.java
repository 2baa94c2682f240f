/*
 * Container that keeps a list of third-party express ads together with click, exposure and skip
 * parameters. It stores references only: each getter returns what the matching setter last
 * received, or null if it was never called.
 */
package com.hihonor.adsdk.base.agg.api;

import com.hihonor.adsdk.base.api.BaseExpressAd;

import java.util.List;

public class AggAdBaseExpressAd {
    private List<BaseExpressAd> thirdExpressAds;

    private AggAdClickParam clickParam;

    private AggAdExposeParam exposeParam;

    private AggAdSkipParam skipParam;

    public AggAdClickParam getClickParam() {
        return clickParam;
    }

    public AggAdExposeParam getExposeParam() {
        return exposeParam;
    }

    public AggAdSkipParam getSkipParam() {
        return skipParam;
    }

    public List<BaseExpressAd> getThirdExpressAds() {
        return thirdExpressAds;
    }

    public void setClickParam(AggAdClickParam clickParam) {
        this.clickParam = clickParam;
    }

    public void setExposeParam(AggAdExposeParam exposeParam) {
        this.exposeParam = exposeParam;
    }

    public void setSkipParam(AggAdSkipParam skipParam) {
        this.skipParam = skipParam;
    }

    public void setThirdExpressAds(List<BaseExpressAd> thirdExpressAds) {
        this.thirdExpressAds = thirdExpressAds;
    }
}
