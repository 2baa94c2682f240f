/*
 * Contract for animating a pie chart's rotation between a start and a target angle, with
 * cancellation, a running check and a start/finish listener.
 */
package com.altedor.lib.hellocharts.animation;

public interface PieChartRotationAnimator {
    public int FAST_ANIMATION_DURATION = 200;

    public void startAnimation(float startRotation, float targetRotation);

    public void cancelAnimation();

    public boolean isAnimationStarted();

    public void setChartAnimationListener(ChartAnimationListener animationListener);
}
