/*
 * Plain int codes, so they compare directly with int fields such as AdSlot.BiddingType.
 */
package com.zalmetia.model.ad.api;

public class AdBiddingType {
    public static final int Common = 0;
    public static final int Bidding = 1;
    public static final int Expect = 2;
}
