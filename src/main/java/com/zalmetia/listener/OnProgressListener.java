/*
 * Paired onShow and onHide callbacks, both without arguments.
 */
package com.zalmetia.listener;

public interface OnProgressListener
{
    void onShow();
    void onHide();
}
