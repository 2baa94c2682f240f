// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener
{
    void onADError(AdError error);

    void onADExposed();

    void onADStatusChanged();

    void onADClicked();
}
