// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener
{
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();

    public void onADClicked()
    {
    }
}
