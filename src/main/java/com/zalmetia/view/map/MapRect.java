/*
 * A plain mutable latitude and longitude box; the constructor takes its values in the order
 * bottom, right, top, left.
 */
package com.zalmetia.view.map;

/**
 * 经纬度矩形：top、bottom为纬度，left、right为经度
 */
public class MapRect
{

    public double bottom;
    public double right;
    public double top;
    public double left;

    public MapRect(double bottom, double right, double top, double left)
    {
        this.bottom = bottom;
        this.right = right;
        this.top = top;
        this.left = left;
    }
}
