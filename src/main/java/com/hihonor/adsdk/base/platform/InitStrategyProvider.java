/*
 * Returns the OaidStrategy for the platform, chosen per PlatformType by PlatformAdapterFactory.
 */
package com.hihonor.adsdk.base.platform;

public interface InitStrategyProvider {
    
    com.hihonor.adsdk.base.init.oaid.OaidStrategy getInitProvider();
}
