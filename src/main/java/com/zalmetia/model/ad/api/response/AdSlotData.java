/*
 * Carries a version number together with a list of bidding slots.
 */
package com.zalmetia.model.ad.api.response;

import com.zalmetia.model.ad.api.AdBiddingSlot;

import java.util.List;

public class AdSlotData
{
	public int version;
	public List<AdBiddingSlot> adSlots;
}
