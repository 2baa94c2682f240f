package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.bean.UserInfo;
import com.hihonor.adsdk.base.valtetra.ValteTraCallback;
import com.hihonor.adsdk.base.valtetra.ValteTraManager;

/**
 * Honor variant; every call is passed straight to the ValteTraManager singleton, which owns the
 * state.
 */
public class HonorValteTraAdapter implements ValteTraAdapter {
    
    @Override
    public void activateValteTra(boolean activated) {
        ValteTraManager.getInstance().setActivated(activated);
    }
    
    @Override
    public void initialize() {
        ValteTraManager.getInstance().init();
    }
    
    @Override
    public void fetchUserInfo(UserInfo userInfo, ValteTraCallback valteTraCallback) {
        ValteTraManager.getInstance().getUserInfo(userInfo, valteTraCallback);
    }
}
