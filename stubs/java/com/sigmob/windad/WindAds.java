// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad;

public class WindAds
{
    private static final WindAds ads = new WindAds();

    public static WindAds sharedAds()
    {
        return ads;
    }

    public static String getVersion()
    {
        // This is a fixed "0" here, not the SDK's own version.
        return "0";
    }

    public static void setUserId(String userId)
    {
    }

    public void setUserAge(int age)
    {
    }
}
