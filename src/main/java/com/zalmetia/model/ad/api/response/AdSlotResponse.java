/*
 * Groups five slot data sets, one for each ad placement kind.
 */
package com.zalmetia.model.ad.api.response;

public class AdSlotResponse
{
	public AdSlotData splashSlot;
	public AdSlotData bannerSlot;
	public AdSlotData rewardSlot;
	public AdSlotData expressSlot;
	public AdSlotData expressSmallSlot;
}
