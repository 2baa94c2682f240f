/*
 * Bundles two resource ids, res and blackRes, with a width and height.
 */
package com.zalmetia.model.ad.bidding;

public class AdImageRes
{
	public int res, blackRes;
	public int width, height;

	public AdImageRes( int res, int blackRes, int width, int height )
	{
		this.res = res;
		this.blackRes = blackRes;
		this.width = width;
		this.height = height;
	}
}
