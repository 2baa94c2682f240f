/*
 * Holds a level number and a mutable list of MapRect entries that starts empty.
 */
package com.zalmetia.view.map;

import java.util.ArrayList;
import java.util.List;

public class MapLevelRect {

    public int level;
    public List<MapRect> rects = new ArrayList<>();

    public MapLevelRect( int level) {
        this.level = level;
    }
}
