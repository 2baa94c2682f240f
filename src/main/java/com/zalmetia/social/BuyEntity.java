/*
 * Mutable holder of three public int counters: happy, sad and right.
 */
package com.zalmetia.social;

public class BuyEntity {
    public int happy;
    public int sad;
    public int right;
}
