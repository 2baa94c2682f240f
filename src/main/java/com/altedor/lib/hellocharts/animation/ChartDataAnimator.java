/*
 * Contract for animating chart data over a given duration, with cancellation, a running-state
 * query and a listener for start and finish events.
 */
package com.altedor.lib.hellocharts.animation;

public interface ChartDataAnimator {
    public long DEFAULT_ANIMATION_DURATION = 500;

    public void startAnimation(long duration);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);
}
