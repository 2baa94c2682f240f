// Stand-in for XXPermissions' PermissionLists: the Android permissions the code asks for.
package com.hjq.permissions.permission;

import android.Manifest;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists
{
    private static final IPermission CAMERA = of(Manifest.permission.CAMERA);
    private static final IPermission CALL_PHONE = of(Manifest.permission.CALL_PHONE);
    private static final IPermission ACCESS_COARSE_LOCATION = of(Manifest.permission.ACCESS_COARSE_LOCATION);
    private static final IPermission ACCESS_FINE_LOCATION = of(Manifest.permission.ACCESS_FINE_LOCATION);
    private static final IPermission READ_EXTERNAL_STORAGE = of(Manifest.permission.READ_EXTERNAL_STORAGE);
    private static final IPermission WRITE_EXTERNAL_STORAGE = of(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private static IPermission of(final String name)
    {
        return new IPermission()
        {
            @Override
            public String getPermissionName()
            {
                return name;
            }
        };
    }

    public static IPermission getCameraPermission()
    {
        return CAMERA;
    }

    public static IPermission getCallPhonePermission()
    {
        return CALL_PHONE;
    }

    public static IPermission getAccessCoarseLocationPermission()
    {
        return ACCESS_COARSE_LOCATION;
    }

    public static IPermission getAccessFineLocationPermission()
    {
        return ACCESS_FINE_LOCATION;
    }

    public static IPermission getReadExternalStoragePermission()
    {
        return READ_EXTERNAL_STORAGE;
    }

    public static IPermission getWriteExternalStoragePermission()
    {
        return WRITE_EXTERNAL_STORAGE;
    }
}
