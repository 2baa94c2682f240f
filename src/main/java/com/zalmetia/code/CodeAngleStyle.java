/*
 * Corner drawing styles for QR codes, chosen through CodeCreateParam.angleStyle.
 */
package com.zalmetia.code;

// 二维码的角的样式
public enum CodeAngleStyle {
	Circle,
	CircleAngle,
	Liquefy,
	LiquefyAngle,
	Angle // 直角
}
