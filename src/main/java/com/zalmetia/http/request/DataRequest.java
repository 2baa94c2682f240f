/*
 * Wraps one BaseData payload and replaces the envelope signature with one built from the payload's
 * own signing string.
 */
package com.zalmetia.http.request;

import com.zalmetia.http.security.AdvancedEncryption;

public class DataRequest<T extends BaseData> extends BaseRequest {
    public T data;

    public DataRequest(T data) {
        this(data, true);
    }

    public DataRequest(T data, boolean isRealDeviceId) {
        super(isRealDeviceId);
        this.data = data;
        // time was set by the super constructor, so it is ready here; data must not be null.
        this.sign = AdvancedEncryption.encrypt(data.getSignKey(time));
    }
}
