// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;

import java.util.List;
import java.util.Map;

public class WindNativeUnifiedAd
{
    private WindNativeAdLoadListener listener;

    public interface WindNativeAdLoadListener
    {
        void onAdLoad(List<WindNativeAdData> list, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request)
    {
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(int count)
    {
        if (listener != null)
        {
            // The placement id is passed as null here, unlike the SDK. With no listener set, a
            // load posts nothing at all.
            WindAdError.postNoAd(error -> listener.onAdError(error, null));
        }
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info)
    {
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info)
    {
    }
}
