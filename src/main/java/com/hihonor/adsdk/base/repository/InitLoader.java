/*
 * Contract for loading initialization data for a context and delivering the InitResp through a
 * callback.
 */
package com.hihonor.adsdk.base.repository;

import android.content.Context;

import com.hihonor.adsdk.base.callback.ResultCallback;
import com.hihonor.adsdk.base.net.resp.InitResp;

public interface InitLoader {
    void loadInit(Context context, ResultCallback<InitResp> resultCallback);
}
