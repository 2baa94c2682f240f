/*
 * Base for location providers: a subclass starts locating in startLocation and reports through the
 * listener fixed at construction.
 */
package com.zalmetia.location;

import android.content.Context;

/**
 * 定位，结果只回调一次，失败时为null
 */
public abstract class BaseLocationManager
{
    protected final LocationLoadedListener locationLoadedListener;

    public BaseLocationManager(LocationLoadedListener locationLoadedListener)
    {
        this.locationLoadedListener = locationLoadedListener;
    }

    public abstract void startLocation(Context context);
}
