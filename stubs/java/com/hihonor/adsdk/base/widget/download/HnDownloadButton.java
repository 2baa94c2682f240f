// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.widget.download;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public class HnDownloadButton extends Button
{
    public HnDownloadButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Binds nothing here, unlike the Honor SDK.
     */
    public void setBaseAd(BaseExpressAd ad)
    {
    }
}
