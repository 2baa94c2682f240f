/*
 * Exposure data: the target view and an integer showPercent.
 */
package com.hihonor.adsdk.base.agg.api;

import android.view.View;

public class AggAdExposeParam {
    public View target;

    public int showPercent;
}
