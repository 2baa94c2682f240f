// Stand-in for the Tencent Map SDK's GroundOverlayOptions: an image laid over a box of the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public class GroundOverlayOptions
{
    private LatLngBounds bounds;
    private BitmapDescriptor bitmap;

    public GroundOverlayOptions latLngBounds(LatLngBounds bounds)
    {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions bitmap(BitmapDescriptor bitmap)
    {
        this.bitmap = bitmap;
        return this;
    }

    public LatLngBounds getBounds()
    {
        return bounds;
    }

    public BitmapDescriptor getBitmap()
    {
        return bitmap;
    }
}
