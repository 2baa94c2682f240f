/*
 * Platform-specific ValteTra operations; user info comes back through a callback, which the OPEN
 * variant invokes immediately with null.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.bean.UserInfo;
import com.hihonor.adsdk.base.valtetra.ValteTraCallback;

public interface ValteTraAdapter {
    
    void activateValteTra(boolean activated);
    
    void initialize();
    
    void fetchUserInfo(UserInfo userInfo, ValteTraCallback valteTraCallback);
}
