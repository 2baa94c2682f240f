/*
 * Holds two backgrounds, a vertical orientation flag and an integer size.
 */
package com.zalmetia.model.ad.bidding;

public class CoverBackgroundResult {
	public CoverBackground firstBg;
	public CoverBackground secondBg;
	public boolean isVertical;
	public int size;
}
