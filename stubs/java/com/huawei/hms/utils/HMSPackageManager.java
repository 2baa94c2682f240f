// Stand-in for Huawei HMS base's HMSPackageManager: reads the HMS Core app's version from Android's package manager (0 when it is not installed).
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class HMSPackageManager
{
    private final Context context;

    private HMSPackageManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static HMSPackageManager getInstance(Context context)
    {
        return new HMSPackageManager(context);
    }

    public int getHmsVersionCode()
    {
        try
        {
            return context.getPackageManager().getPackageInfo("com.huawei.hwid", 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return 0;
        }
    }
}
