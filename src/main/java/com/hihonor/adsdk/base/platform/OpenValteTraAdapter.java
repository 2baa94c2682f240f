/*
 * No-op ValteTra support for the OPEN platform type: activation and init only log, and
 * fetchUserInfo answers at once with a null result.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.bean.UserInfo;
import com.hihonor.adsdk.base.valtetra.ValteTraCallback;
import com.hihonor.adsdk.common.log.Logger;

public class OpenValteTraAdapter implements ValteTraAdapter {
    
    private static final String LOG_TAG = "OpenValteTraAdapter";
    
    @Override
    public void activateValteTra(boolean activated) {
        Logger.info(LOG_TAG, "open device: skip activateValteTra");
    }
    
    @Override
    public void initialize() {
        Logger.info(LOG_TAG, "open device: skip ValteTra init");
    }
    
    @Override
    public void fetchUserInfo(UserInfo userInfo, ValteTraCallback valteTraCallback) {
        Logger.info(LOG_TAG, "open device: skip ValteTra getUserInfo");
        // Invoked synchronously on the caller's thread, so callers must accept null; a null
        // callback would throw NullPointerException.
        valteTraCallback.onResult(null);
    }
}
