// Stand-in for the Pangle short video SDK (com.bytedance.sdk.dp): its widget is an empty page.
package com.bytedance.sdk.dp;

public abstract class IDPPrivacyController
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
