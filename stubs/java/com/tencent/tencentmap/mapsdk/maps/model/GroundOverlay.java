// Stand-in for the Tencent Map SDK's GroundOverlay: an image laid over the map.
package com.tencent.tencentmap.mapsdk.maps.model;

public class GroundOverlay
{
    private final GroundOverlayOptions options;
    private final Marker.Host host;

    public GroundOverlay(GroundOverlayOptions options, Marker.Host host)
    {
        this.options = options;
        this.host = host;
    }

    public GroundOverlayOptions getOptions()
    {
        return options;
    }

    public void remove()
    {
        host.remove(this);
    }
}
