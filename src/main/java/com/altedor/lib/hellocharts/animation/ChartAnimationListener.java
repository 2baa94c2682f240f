/*
 * Callback contract an animator uses to signal when a chart animation starts and when it finishes.
 */
package com.altedor.lib.hellocharts.animation;

import java.util.EventListener;

/**
 * Listener for receiving notifications from animations.
 */

public interface ChartAnimationListener extends EventListener {

    public void onAnimationStarted();

    public void onAnimationFinished();
}
