/*
 * No-op listener whose callbacks do nothing, usable where a listener is required but no reaction
 * is wanted.
 */
package com.altedor.lib.hellocharts.animation;

public class DummyChartAnimationListener implements ChartAnimationListener {

    @Override
    public void onAnimationStarted() {

    }

    @Override
    public void onAnimationFinished() {

    }

}
