/*
 * Contract for animating a chart from one viewport to another, with an optional explicit duration,
 * cancellation, a running check and a start/finish listener.
 */
package com.altedor.lib.hellocharts.animation;

import com.altedor.lib.hellocharts.model.Viewport;

public interface ChartViewportAnimator {
    /**
     * Interface fields are implicitly static and final, so this is a shared constant implementers
     * can use as a shorter duration.
     */
    public int FAST_ANIMATION_DURATION = 300;

    public void startAnimation(Viewport startViewport, Viewport targetViewport);

    public void startAnimation(Viewport startViewport, Viewport targetViewport, long duration);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);
}
