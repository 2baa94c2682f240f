/*
 * Scroll callback passing the new and previous vertical scroll offsets.
 */
package com.zalmetia.listener;

public interface OnScrollChangedListener
{
    void onScrollChanged(int scrollY, int oldScrollY);
}
