/*
 * Plain int codes, directly comparable with int fields such as AdBiddingSlot.RequestType.
 */
package com.zalmetia.model.ad.api;

public class AdRequestType {
    public static final int QuickRequest = 0;
    public static final int FixedCountRequest = 1;
    public static final int SameEcpmRequest = 2;
    public static final int DifferentAdnRequest = 3;
}
