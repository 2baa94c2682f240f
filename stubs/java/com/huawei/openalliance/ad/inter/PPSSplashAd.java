// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.ReportUrlListener;
import com.huawei.hms.ads.splash.listener.SplashListener;
import com.huawei.hms.ads.splash.listener.SplashLoadListener;
import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.views.PPSSplashView;

import java.util.Map;

public class PPSSplashAd
{
    public PPSSplashAd(Context context)
    {
    }

    public void setAdSlotParam(AdSlotParam param)
    {
    }

    public void setAudioFocusType(int type)
    {
    }

    public void setSplashListener(SplashListener listener)
    {
    }

    /**
     * No request is made here: the listener only gets error code 3 later on the main thread, where
     * the SDK loads a splash ad.
     */
    public void loadAd(SplashLoadListener listener)
    {
        NoAd.post(listener::onAdFailed);
    }

    public boolean isLoaded()
    {
        return false;
    }

    public BiddingInfo getBiddingInfo()
    {
        return null;
    }

    public PPSSplashView getSplashView()
    {
        return null;
    }

    public void showAd(boolean showLogo)
    {
    }

    public void sendBiddingSuccess(Map<String, Object> map, ReportUrlListener listener)
    {
    }

    public void sendBiddingFailed(Map<String, Object> map, ReportUrlListener listener)
    {
    }
}
