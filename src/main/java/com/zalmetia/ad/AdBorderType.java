/*
 * Border options for the ad slot: which divider lines AdManager.showView reveals.
 */
package com.zalmetia.ad;

public enum AdBorderType {
    bottom,top,none,all
}
