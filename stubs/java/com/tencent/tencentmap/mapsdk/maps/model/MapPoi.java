// Stand-in for the Tencent Map SDK's MapPoi: a named place on the map (the stand-in's map shows none).
package com.tencent.tencentmap.mapsdk.maps.model;

public abstract class MapPoi
{
    public abstract LatLng getPosition();
}
