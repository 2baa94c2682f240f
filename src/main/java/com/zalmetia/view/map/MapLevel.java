/*
 * Pairs a map level number with a tile scale value, both set at construction.
 */
package com.zalmetia.view.map;

public class MapLevel {

    public int level;
    public double tileScale;

    public MapLevel( int level, double tileScale) {
        this.level = level;
        this.tileScale = tileScale;
    }
}
