/*
 * Native-ad events for the host, including download dialog open and close, render outcome with its
 * view, and show errors.
 */
package com.zalmetia.model.ad.bidding;

import android.view.View;

public interface OnNativeAdInteractionListener {
    void onExpose();
    void onClick();
    void onClose();
    void onDownloadDialogShow();
    void onDownloadDialogClose();
    void onRenderFail();
    void onRenderSuccess(View view);
    void onShowError(int errorCode, String errorMsg);
}
