// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.NoAd;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout implements IBidding
{
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener)
    {
        super(activity);
        this.listener = listener;
    }

    public void setRefresh(int seconds)
    {
    }

    public void loadAD()
    {
        // Every load gets onNoAD on the main thread; the SDK may fill and call onADReceive.
        NoAd.post(listener::onNoAD);
    }

    public boolean isValid()
    {
        return false;
    }

    public void destroy()
    {
    }

    public Map<String, Object> getExtraInfo()
    {
        return null;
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
