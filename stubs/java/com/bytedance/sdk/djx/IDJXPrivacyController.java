// Stand-in for the Pangle short drama SDK (com.bytedance.sdk.djx): its widget is an empty page.
package com.bytedance.sdk.djx;

public abstract class IDJXPrivacyController
{
    public boolean isCanUseMac()
    {
        return false;
    }

    public String getImei()
    {
        return null;
    }

    public String getImsi()
    {
        return null;
    }

    public String getAndroidId()
    {
        return null;
    }

    public boolean isCanUseAndroidId()
    {
        return false;
    }

    public boolean isCanUsePhoneState()
    {
        return false;
    }
}
