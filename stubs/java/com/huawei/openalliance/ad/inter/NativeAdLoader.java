// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.location.Location;

import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

public class NativeAdLoader
{
    private NativeAdListener listener;

    public NativeAdLoader(Context context, String[] adIds)
    {
    }

    public void setMaxAdNumbers(int count)
    {
    }

    public void setAdsReturnedFromThread(boolean fromThread)
    {
    }

    public void enableDirectReturnVideoAd(boolean enable)
    {
    }

    public void setAdWidth(int width)
    {
    }

    public void setGender(int gender)
    {
    }

    public void setLocation(Location location)
    {
    }

    public void setSupportTptAd(boolean support)
    {
    }

    public void setRequestOptions(RequestOptions options)
    {
    }

    public void setListener(NativeAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * No request is made here: a set listener only gets error code 3 later on the main thread,
     * where the SDK fetches ads.
     */
    public void loadAds(int deviceType, boolean test)
    {
        if (listener != null)
        {
            NoAd.post(listener::onAdFailed);
        }
    }
}
