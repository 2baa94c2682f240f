// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.banner;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface BannerExpressAd extends BaseExpressAd
{
    void setIntervalTime(long time);
}
