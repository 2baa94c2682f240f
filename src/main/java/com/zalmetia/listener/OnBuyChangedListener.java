/*
 * Listener with a single argument-free callback, Changed().
 */
package com.zalmetia.listener;

public interface OnBuyChangedListener {
    void Changed();
}
