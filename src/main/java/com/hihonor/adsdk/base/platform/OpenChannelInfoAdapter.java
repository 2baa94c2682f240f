/*
 * Stub for the OPEN platform type: initialize only logs, and getChannelInfo always returns an
 * empty string rather than null.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.common.log.Logger;

public class OpenChannelInfoAdapter implements ChannelInfoAdapter {
    
    private static final String LOG_TAG = "OpenChannelInfoAdapter";
    
    @Override
    public String getChannelInfo() {
        Logger.info(LOG_TAG, "open device: return empty channel info");
        return "";
    }
    
    @Override
    public void initialize() {
        Logger.info(LOG_TAG, "open device: skip ChannelInfoProvider init");
    }
}
