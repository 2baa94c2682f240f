package com.zalmetia.http.request;

import com.zalmetia.http.security.AdvancedEncryption;

public class DataRequest extends BaseRequest {
    public BaseData data;

    public DataRequest(BaseData data) {
        this(data, true);
    }

    public DataRequest(BaseData data, boolean isRealDeviceId) {
        super(isRealDeviceId);
        this.data = data;
        // The request is signed once, at construction. Changing data afterwards leaves a stale
        // signature.
        this.sign = AdvancedEncryption.encrypt(data.getSignKey(time));
    }
}
