// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdCloseBtnClickListener;
import com.huawei.hms.ads.AdFeedbackListener;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.views.PPSNativeView;

public class NativeView extends PPSNativeView
{
    public NativeView(Context context)
    {
        super(context);
    }

    public void setAdFeedbackListener(AdFeedbackListener listener)
    {
    }

    public void setAdCloseBtnClickListener(AdCloseBtnClickListener listener)
    {
    }

    /**
     * Binds nothing here; the Huawei SDK binds the ad.
     */
    public void register(INativeAd ad)
    {
    }
}
