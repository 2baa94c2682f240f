// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.listeners.AdActionListener;

public class PPSSplashView extends FrameLayout
{
    public PPSSplashView(Context context)
    {
        super(context);
    }

    public void setAdActionListener(AdActionListener listener)
    {
    }

    public void resumeView()
    {
    }

    public void pauseView()
    {
    }

    public void destroyView()
    {
    }
}
