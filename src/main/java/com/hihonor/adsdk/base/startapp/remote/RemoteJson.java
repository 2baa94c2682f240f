/*
 * Wraps a JSONObject so that key/value pairs can be added in a chain and read back as a JSON
 * string through toString.
 */
package com.hihonor.adsdk.base.startapp.remote;

import com.hihonor.adsdk.common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteJson {

    private static final String LOG_TAG = "RemoteJson";

    private final JSONObject json = new JSONObject();

    public RemoteJson put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A rejected pair, such as a NaN double, is only logged and skipped, and the chain
            // continues.
            Logger.e(LOG_TAG, "put param error. " + e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }

}
