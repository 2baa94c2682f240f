// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener
{
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError error);
}
