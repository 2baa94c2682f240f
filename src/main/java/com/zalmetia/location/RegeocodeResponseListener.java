/*
 * Receives the final reverse-geocoding outcome: either the filled request or an error message.
 */
package com.zalmetia.location;

import com.zalmetia.http.request.LocationRequest;

public interface RegeocodeResponseListener {
    void onSuccess(LocationRequest locationRequest);
    void onError(String message);
}
