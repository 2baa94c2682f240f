/*
 * Base for address lookups: a subclass fills the given request and then reports it to the
 * listener.
 */
package com.zalmetia.location;

import com.zalmetia.http.request.LocationRequest;

/**
 * 逆地理编码，把地址填入请求后回调
 */
public abstract class BaseRegeocodeManager
{
    public abstract void regeocode(LocationRequest locationRequest, int radius, RegeocodeLoadedListener regeocodeLoadedListener);
}
