// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.rewardVideo;

import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindRewardVideoAd
{
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request)
    {
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        if (listener != null)
        {
            // No fill arrives here as onRewardAdPreLoadFail with a null placement, and the error
            // is dropped. onRewardAdLoadError never fires, while the SDK reports a failed load
            // through it with the error.
            WindAdError.postNoAd(error -> listener.onRewardAdPreLoadFail(null));
        }
    }

    public boolean isReady()
    {
        return false;
    }

    public void show(Map<String, String> options)
    {
    }

    public void destroy()
    {
    }

    public String getEcpm()
    {
        return null;
    }

    public WindAdMetaData getWindAdMetaData()
    {
        return null;
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info)
    {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info)
    {
    }
}
