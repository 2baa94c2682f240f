/*
 * Forwards both calls to the ChannelInfoProvider singleton, so the initialization state and the
 * returned string live there, not in this stateless adapter.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.info.ChannelInfoProvider;

public class HonorChannelInfoAdapter implements ChannelInfoAdapter {
    
    private static final String LOG_TAG = "HonorChannelInfoAdapter";
    
    @Override
    public String getChannelInfo() {
        return ChannelInfoProvider.getInstance().getChannelInfo();
    }
    
    @Override
    public void initialize() {
        ChannelInfoProvider.getInstance().init();
    }
}
