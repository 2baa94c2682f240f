/*
 * Opens the system app-details settings screen for the held activity's own package; if starting
 * that screen throws anything, it opens the general settings screen instead.
 */
package com.zalmetia.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统权限设置页
 */
public class PermissionManager
{

    private final Activity activity;

    public PermissionManager(Activity activity)
    {
        this.activity = activity;
    }

    public void setPermission()
    {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        try
        {
            activity.startActivity(intent);
        }
        catch (Throwable e)
        {
            // Any Throwable from the first start lands here, and this fallback start is outside
            // the try, so its exceptions reach the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
