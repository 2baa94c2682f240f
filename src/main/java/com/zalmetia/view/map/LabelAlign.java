/*
 * Integer constants that select where LabelOverlay places a label's text relative to its point and
 * icon.
 */
package com.zalmetia.view.map;

public class LabelAlign {

    public static final int Center = 0;
    public static final int Bottom = 1;
    public static final int Top = 2;
    public static final int Right = 3;
    public static final int Left = 4;
}
