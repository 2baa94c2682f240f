/*
 * Single-method callback that receives an integer error code and a message.
 */
package com.hihonor.adsdk.base.agg.api;

public interface AggAdErrorListener {
    void onError(int code, String msg);
}
