// Stand-in for the Tencent Map SDK's CameraUpdate: a change of the map's centre or zoom.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class CameraUpdate
{
    private final LatLng target;
    private final float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy)
    {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    CameraPosition applyTo(CameraPosition current, float minZoom, float maxZoom)
    {
        float z = Float.isNaN(zoom) ? current.zoom + zoomBy : zoom;
        return new CameraPosition(target != null ? target : current.target, Math.max(minZoom, Math.min(maxZoom, z)));
    }
}
