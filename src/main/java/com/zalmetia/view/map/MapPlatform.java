/*
 * Names the two map backends; ExtendMapView compares a stored setting with these constant names.
 */
package com.zalmetia.view.map;

public enum MapPlatform {

    Tencent,
    Uquba;

}
