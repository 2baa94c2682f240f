package com.zalmetia.location;

import com.zalmetia.http.request.LocationRequest;

/**
 * Receives a source's result; HuaWeiLocationManager passes null when it gets no fix.
 */
public interface LocationLoadedListener {
    void onLoaded(LocationRequest locationRequest);
}
