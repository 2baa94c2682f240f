/*
 * Holds a vertical fling's starting Y position and its Y velocity.
 */
package com.zalmetia.view.model;

public class ScrollFlingData {
	
	public int startY;
	
	public int velocityY;
	
}
