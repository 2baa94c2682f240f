/*
 * Report record for a whole bidding round listing per-slot entries; its signing key joins
 * biddingId and the nonce with a hyphen.
 */
package com.zalmetia.model.ad.bidding;

import com.zalmetia.http.request.BaseData;

import java.util.Date;
import java.util.List;

public class AdLoadInfo implements BaseData
{
	public String biddingId;
	public double ecpm;
	public long requestTime;
	public boolean isFill, isTimeout;
	public Date date;
	public List<AdSlotLoadInfo> adLoadInfos;

	@Override
	public String getSignKey( long nonce )
	{
		return biddingId + "-" + nonce;
	}
}
