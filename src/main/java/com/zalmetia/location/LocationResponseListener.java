package com.zalmetia.location;

import com.zalmetia.http.request.LocationRequest;

/**
 * Final outcome of LocationManager: a request on success, a cancel, or an error with a code.
 */
public interface LocationResponseListener {
    void onSuccess(LocationRequest locationRequest);

    void onCancel();

    void onError(int code, String message);
}
