package com.zalmetia.location;

import com.zalmetia.http.request.LocationRequest;

/**
 * Receives the request after geocoding; HuaWeiRegeocodeManager returns it on failure too.
 */
public interface RegeocodeLoadedListener {
    void onLoaded(LocationRequest locationRequest);
}
