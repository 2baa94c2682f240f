/*
 * Holds a background as an optional bitmap and an optional color.
 */
package com.zalmetia.model.ad.bidding;

import android.graphics.Bitmap;

public class CoverBackground {
	public Bitmap bgBitmap;
	public Integer bgColor;
}
