// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.location.Location;

import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

public class RewardAdLoader
{
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds)
    {
    }

    public void setLocation(Location location)
    {
    }

    public void setRequestOptions(RequestOptions options)
    {
    }

    public void setListener(RewardAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * No request is made here: a set listener only gets error code 3 later, unlike the SDK, which
     * fetches ads.
     */
    public void loadAds(int deviceType, boolean test)
    {
        if (listener != null)
        {
            NoAd.post(listener::onAdFailed);
        }
    }
}
