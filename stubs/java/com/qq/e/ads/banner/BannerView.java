// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.NoAd;

public class BannerView extends FrameLayout
{
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId)
    {
        super(activity);
    }

    public void setRefresh(int seconds)
    {
    }

    public void setADListener(AbstractBannerADListener listener)
    {
        this.listener = listener;
    }

    public void loadAD()
    {
        if (listener != null)
        {
            NoAd.post(listener::onNoAD);
        }
    }
}
