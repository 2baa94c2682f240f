/*
 * Enable or disable request; the signature joins id, the literal true or false, and the timestamp.
 */
package com.zalmetia.http.request;

public class DynamicCodeEnableRequest implements BaseData {
    public String id;
    public boolean isEnable;

    @Override
    public String getSignKey(long timestamp) {
        return id + '-' + (isEnable ? "true" : "false") + '-' + timestamp;
    }
}
