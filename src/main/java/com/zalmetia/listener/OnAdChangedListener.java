/*
 * Change callback that passes a single boolean, isShieldAd, to implementers.
 */
package com.zalmetia.listener;

public interface OnAdChangedListener
{
    void onChanged(boolean isShieldAd);
}
