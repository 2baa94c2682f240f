// Stand-in for Huawei HMS Location's LocationServices.
package com.huawei.hms.location;

import android.content.Context;

import java.util.Locale;

public class LocationServices
{
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context)
    {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context)
    {
        return new SettingsClient(context);
    }

    public static GeocoderService getGeocoderService(Context context, Locale locale)
    {
        return new GeocoderService(context, locale);
    }
}
