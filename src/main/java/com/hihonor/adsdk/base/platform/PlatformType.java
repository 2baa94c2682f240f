/*
 * The two platform variants; any detection outcome other than HONOR is OPEN.
 */
package com.hihonor.adsdk.base.platform;

public enum PlatformType {
    
    HONOR,
    
    OPEN
}
