/*
 * Per-slot load outcome filled in by AdBidding; canUpload admits only slots that were requested or
 * filled.
 */
package com.zalmetia.model.ad.bidding;

public class AdSlotLoadInfo
{
	public boolean isReport;
	public String adn, slotId;
	public double ecpm;

	public boolean isRequest;
	public boolean isLoad;
	public boolean isFill;
	public boolean isWin;
	public boolean isValid;

	public int errorCode;

	public long requestTime;

	public boolean canUpload()
	{
		return isRequest || isFill;
	}
}
