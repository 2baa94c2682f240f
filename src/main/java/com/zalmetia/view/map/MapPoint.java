/*
 * Data holder for a named point with coordinates, type, city level and an optional alignment.
 */
package com.zalmetia.view.map;

public class MapPoint {

    public long id;
    public String name_cn, type;
    public Double latitude, longitude;
    public int city_level;
    public Integer labelAlign;
}
