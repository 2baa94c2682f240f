/*
 * Logo shapes chosen through CodeCreateParam.logoType, including rounded corners.
 */
package com.zalmetia.code;

public enum CodeLogoType {
	Circle,
	Source,
	Round // 四个角为圆形
}
