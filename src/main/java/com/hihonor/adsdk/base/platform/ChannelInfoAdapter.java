/*
 * Platform-specific source of a channel info string, with a separate init step.
 */
package com.hihonor.adsdk.base.platform;

public interface ChannelInfoAdapter {
    
    String getChannelInfo();
    
    void initialize();
}
