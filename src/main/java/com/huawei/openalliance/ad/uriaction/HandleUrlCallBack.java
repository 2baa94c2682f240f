package com.huawei.openalliance.ad.uriaction;

import android.os.Bundle;

/**
 * Receives the bundle produced when a url has been processed.
 */
public interface HandleUrlCallBack {

    /**
     * function called after the processing of url.
     * @param intentBundle bundle when handle url
     */
    public void onUrlHandled(Bundle intentBundle);

}
