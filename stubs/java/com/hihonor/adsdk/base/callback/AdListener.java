// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.callback;

public abstract class AdListener
{
    public void onAdImpressionFailed(int errCode, String errMsg)
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdClicked()
    {
    }

    public void onAdClosed()
    {
    }

    public void onAdSkip(int skipTime)
    {
    }
}
