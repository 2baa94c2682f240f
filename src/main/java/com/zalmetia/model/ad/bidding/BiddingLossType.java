/*
 * Reasons a bidding ad can be recorded as having lost.
 */
package com.zalmetia.model.ad.bidding;

public enum BiddingLossType {
	LOW_PRICE,
	NO_PRICE,
	TIME_OUT,
	NO_AD,
	AD_DATA_ERROR,
	OTHER
}
