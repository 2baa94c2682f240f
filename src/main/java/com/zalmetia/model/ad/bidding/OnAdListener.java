/*
 * Callback that receives a manager's winning ad of type T, or a failure.
 */
package com.zalmetia.model.ad.bidding;

public interface OnAdListener<T> {
    void onLoad(T ad);
    void onError();
}
