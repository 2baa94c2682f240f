/*
 * Mutable record of a click: action and view types, view size, and the touch points and pressures
 * at press and release.
 */
package com.hihonor.adsdk.base.agg.api;

import android.graphics.Point;

public class AggAdClickParam {
    public int actionType;

    public int clickViewType;

    public int viewHeight;

    public int viewWidth;

    /**
     * Both points start as (0, 0) objects, so their coordinates can be filled in without a null
     * check.
     */
    public Point downTouchPoint = new Point();

    public Point upTouchPoint = new Point();

    public float downPressure;

    public float upPressure;
}
