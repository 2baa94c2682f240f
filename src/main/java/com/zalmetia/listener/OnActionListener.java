/*
 * Single no-argument callback; it signals an event and passes no data.
 */
package com.zalmetia.listener;

public interface OnActionListener
{
    void onAction();
}
