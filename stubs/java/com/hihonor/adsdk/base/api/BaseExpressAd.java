// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api;

import android.view.View;

import com.hihonor.adsdk.base.api.bid.HnClientBidding;
import com.hihonor.adsdk.base.callback.AdListener;

import java.util.List;

/**
 * What every loaded ad answers; never handed out, since no load fills.
 */
public interface BaseExpressAd extends HnClientBidding
{
    String getRequestId();

    String getAppPackage();

    String getAppName();

    String getTitle();

    String getBrand();

    String getDeveloperName();

    List<String> getImages();

    String getLogo();

    long getEcpm();

    long getExpirationTime();

    View getExpressAdView();

    void setAdListener(AdListener listener);

    void release();
}
