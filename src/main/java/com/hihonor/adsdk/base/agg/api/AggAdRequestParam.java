/*
 * Request input for AggAdAdapter.fetchAdOnly: an ad info and the ThirdAdExt taken from it.
 */
package com.hihonor.adsdk.base.agg.api;

import com.hihonor.adsdk.base.agg.bean.ThirdAdExt;
import com.hihonor.adsdk.base.bean.BaseAdInfo;

public class AggAdRequestParam {
    private BaseAdInfo baseAdInfo;

    private ThirdAdExt thirdAdExt;

    public BaseAdInfo getBaseAdInfo() {
        return baseAdInfo;
    }

    public ThirdAdExt getThirdAdExt() {
        return thirdAdExt;
    }

    /**
     * A non-null ad info also replaces thirdAdExt with its getThirdAdExt value; a null one clears
     * baseAdInfo but leaves the earlier thirdAdExt in place.
     */
    public void setBaseAdInfo(BaseAdInfo baseAdInfo) {
        if (baseAdInfo != null) {
            this.thirdAdExt = baseAdInfo.getThirdAdExt();
        }
        this.baseAdInfo = baseAdInfo;
    }
}
