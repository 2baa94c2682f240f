// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.pi.IBidding;
import com.qq.e.comm.util.NoAd;

import java.util.Map;

public class RewardVideoAD implements IBidding
{
    private final RewardVideoADListener listener;

    /**
     * posId and volumeOn are ignored here, while the SDK loads that placement with the sound
     * setting given.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn)
    {
        this.listener = listener;
    }

    public void loadAD()
    {
        NoAd.post(listener::onError);
    }

    public boolean isValid()
    {
        return false;
    }

    public boolean hasShown()
    {
        return false;
    }

    public Map<String, Object> getExtraInfo()
    {
        return null;
    }

    public void showAD(Activity activity)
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
