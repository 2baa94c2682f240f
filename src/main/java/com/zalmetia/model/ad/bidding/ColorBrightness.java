/*
 * Holds one rectangle as a left and top start position plus a width and height.
 */
package com.zalmetia.model.ad.bidding;

public class ColorBrightness {
	/**
	 * 矩形的横坐标起始位置
	 */
	public int left;
	/**
	 * 矩形的纵坐标起始位置
	 */
	public int top;
	/**
	 * 矩形的宽
	 */
	public int width;
	/**
	 * 矩形的高
	 */
	public int height;
}
