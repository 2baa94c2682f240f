// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.Splash;

import android.view.ViewGroup;

import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindSplashAD
{
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener)
    {
        this.listener = listener;
    }

    public void loadAd()
    {
        // The placement id is passed as null here, unlike the SDK, which names the placement that
        // failed.
        WindAdError.postNoAd(error -> listener.onSplashAdLoadFail(error, null));
    }

    public boolean isReady()
    {
        return false;
    }

    public void show(ViewGroup container)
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
