// Stand-in for the Tencent Map SDK's MarkerOptions: a marker's point, icon and anchor (the stand-in's markers are not dragged).
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions
{
    private final LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f, anchorV = 1;

    public MarkerOptions(LatLng position)
    {
        this.position = position;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v)
    {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable)
    {
        return this;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }

    public float getAnchorU()
    {
        return anchorU;
    }

    public float getAnchorV()
    {
        return anchorV;
    }
}
