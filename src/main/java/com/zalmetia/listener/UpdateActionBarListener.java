/*
 * Single callback that passes title, refresh flag, operation text and a drawable id together.
 */
package com.zalmetia.listener;

public interface UpdateActionBarListener
{
    void updateActionBar(String title, boolean isRefresh, String operation, int drawableId);
}
