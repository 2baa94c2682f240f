/*
 * Holds a response payload that pairs a version number with an AdBiddingApi value.
 */
package com.zalmetia.model.ad.api.response;

import com.zalmetia.model.ad.api.AdBiddingApi;

public class AdApiResponse
{
	public Integer version;
	public AdBiddingApi adBiddingApi;
}
