// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.pi.IBiddingLoss;
import com.qq.e.comm.util.NoAd;

import java.util.Map;

public class NativeUnifiedAD implements IBiddingLoss
{
    private final NativeADUnifiedListener listener;

    /**
     * posId is ignored here, while the SDK loads ads for that placement.
     */
    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener)
    {
        this.listener = listener;
    }

    public void loadData(int count)
    {
        NoAd.post(listener::onNoAD);
    }

    @Override
    public void sendLossNotification(Map<String, Object> map)
    {
    }
}
