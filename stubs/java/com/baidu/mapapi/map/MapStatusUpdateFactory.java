// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory
{
    public static MapStatusUpdate newMapStatus(MapStatus status)
    {
        return new MapStatusUpdate(status, 0);
    }

    public static MapStatusUpdate zoomIn()
    {
        return new MapStatusUpdate(null, 1);
    }

    public static MapStatusUpdate zoomOut()
    {
        return new MapStatusUpdate(null, -1);
    }
}
