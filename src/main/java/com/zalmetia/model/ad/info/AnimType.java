/*
 * Animation kinds; AnimManager matches each name against an ad's AnimType string.
 */
package com.zalmetia.model.ad.info;

public enum AnimType {
    // 旋转动画
    Rotate,
    Scale,
    Alpha
}
