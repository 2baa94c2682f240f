/*
 * Platform-specific source of a risk info string, with a separate initialization call.
 */
package com.hihonor.adsdk.base.platform;

public interface RiskInfoAdapter {
    
    void initialize();
    
    String getRiskInfo();
}
