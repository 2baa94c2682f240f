/*
 * Express-ad events for the host: exposure, click, close, render success with its view, and render
 * or show failure.
 */
package com.zalmetia.model.ad.bidding;

import android.view.View;

public interface OnExpressAdInteractionListener {
    void onExpose();
    void onClick();
    void onClose();
    void onRenderFail(int errorCode, String errorMsg);
    void onRenderSuccess(View view);
    void onShowError(int errorCode, String errorMsg);
}
