// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.splash;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface SplashExpressAd extends BaseExpressAd
{
}
