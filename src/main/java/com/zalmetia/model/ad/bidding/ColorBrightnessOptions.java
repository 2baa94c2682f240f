/*
 * Groups a list of rectangles, an optional target width and height (null allowed), and a listener
 * that receives a double array.
 */
package com.zalmetia.model.ad.bidding;

import com.zalmetia.listener.OnCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class ColorBrightnessOptions {
	public List<ColorBrightness> colorBrightnesses = new ArrayList<>();
	public Integer targetWidth;
	public Integer targetHeight;
	public OnCompleteListener<double[]> onCompleteListener;
}
