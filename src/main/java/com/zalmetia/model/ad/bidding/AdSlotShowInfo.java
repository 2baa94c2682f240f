/*
 * Show or expose record uploaded by AdBidding; its signing key joins biddingId, adn, slotId and
 * nonce with hyphens.
 */
package com.zalmetia.model.ad.bidding;

import com.zalmetia.http.request.BaseData;

import java.util.Date;

public class AdSlotShowInfo implements BaseData
{
	public String biddingId, adn, slotId;
	public double ecpm;
	public Date date;

	@Override
	public String getSignKey( long nonce )
	{
		return biddingId + "-" + adn + "-" + slotId + "-" + nonce;
	}
}
