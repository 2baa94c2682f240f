// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.location.Location;
import android.widget.FrameLayout;

import com.huawei.hms.ads.BiddingInfo;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.openalliance.ad.inter.NoAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

public class PPSBannerView extends FrameLayout
{
    private BannerAdListener listener;

    public PPSBannerView(Context context)
    {
        super(context);
    }

    public void setAdId(String adId)
    {
    }

    public void setAdContainerSizeMatched(boolean matched)
    {
    }

    public void setBannerSize(BannerSize size)
    {
    }

    public void setBannerRefresh(long seconds)
    {
    }

    public void setLocation(Location location)
    {
    }

    public void setRequestOptions(RequestOptions options)
    {
    }

    public void setAdListener(BannerAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * No request is made here: a set listener only gets error code 3 later on the main thread, and
     * no banner is shown, unlike the SDK's view.
     */
    public void loadAd()
    {
        if (listener != null)
        {
            NoAd.post(listener::onAdFailedToLoad);
        }
    }

    public BiddingInfo getBiddingInfo()
    {
        return null;
    }

    public void resume()
    {
    }

    public void pause()
    {
    }

    public void destroy()
    {
    }
}
