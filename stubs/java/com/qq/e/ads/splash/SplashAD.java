// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.NoAd;

import java.util.Map;

public class SplashAD implements IBidding
{
    private final SplashADListener listener;

    /**
     * posId and fetchDelay are ignored here, while the SDK uses them for the placement and the
     * fetch time limit.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay)
    {
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly()
    {
        NoAd.post(listener::onNoAD);
    }

    public boolean isValid()
    {
        return false;
    }

    public Map<String, Object> getExtraInfo()
    {
        return null;
    }

    public void showFullScreenAd(ViewGroup container)
    {
    }

    @Override
    public int getECPM()
    {
        return 0;
    }

    @Override
    public void sendWinNotification(Map<String, Object> map)
    {
    }

    @Override
    public void sendLossNotification(Map<String, Object> map)
    {
    }
}
