/*
 * Groups a horizontal layout, a vertical layout, four edge image views, and integer sampling, blur
 * and target size settings for a cover image.
 */
package com.zalmetia.model.ad.bidding;

import android.view.ViewGroup;
import android.widget.ImageView;

public class CoverImageOptions {
	public ViewGroup horizontalLayout;
	public ViewGroup verticalLayout;
	public ImageView topImage;
	public ImageView bottomImage;
	public ImageView leftImage;
	public ImageView rightImage;
	public int sampling;
	public int sampleSize;
	public int blurSize;
	public int targetWidth;
	public int targetHeight;
}
