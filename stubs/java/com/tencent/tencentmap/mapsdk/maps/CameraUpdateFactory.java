// Stand-in for the Tencent Map SDK's CameraUpdateFactory.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class CameraUpdateFactory
{
    public static CameraUpdate newLatLng(LatLng target)
    {
        return new CameraUpdate(target, Float.NaN, 0);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom)
    {
        return new CameraUpdate(target, zoom, 0);
    }

    public static CameraUpdate zoomIn()
    {
        return new CameraUpdate(null, Float.NaN, 1);
    }

    public static CameraUpdate zoomOut()
    {
        return new CameraUpdate(null, Float.NaN, -1);
    }
}
