/*
 * Click data extended with an isClick flag and an integer time.
 */
package com.hihonor.adsdk.base.agg.api;

public class AggAdSkipParam extends AggAdClickParam {
    public boolean isClick;

    public int time;
}
