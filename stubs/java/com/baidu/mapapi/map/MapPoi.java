// Stand-in for the Baidu Map SDK's MapPoi: a named place on the map (the stand-in's map has none).
package com.baidu.mapapi.map;

public class MapPoi
{
}
