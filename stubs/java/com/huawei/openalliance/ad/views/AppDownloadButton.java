// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppDownloadButton extends Button
{
    public AppDownloadButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAllowedNonWifiNetwork(boolean allowed)
    {
    }

    public void setShowPermissionDialog(boolean show)
    {
    }

    public void setAppDownloadButtonStyle(AppDownloadButtonStyle style)
    {
    }

    public void refreshStatus()
    {
    }
}
