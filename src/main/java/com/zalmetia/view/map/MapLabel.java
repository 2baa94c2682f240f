/*
 * Plain data holder for a label's name, style, coordinate array and alignment.
 */
package com.zalmetia.view.map;

public class MapLabel {

    public String name;
    public int style;
    public double[] point;
    public int align;
}
