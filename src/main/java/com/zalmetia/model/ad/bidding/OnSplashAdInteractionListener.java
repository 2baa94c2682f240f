/*
 * Splash-ad events: exposure, click, close, and a show error with its code and message.
 */
package com.zalmetia.model.ad.bidding;

public interface OnSplashAdInteractionListener {
    void onExpose();
    void onClick();
    void onClose();
    void onShowError(int errorCode, String errorMsg);
}
