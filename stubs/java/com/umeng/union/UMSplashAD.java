// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union;

import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;

/**
 * Never handed out, since no load fills.
 */
public interface UMSplashAD extends UMUnionApi.ClientBidding
{
    UMUnionApi.DownloadAppInfo getAppInfo();

    void setAdEventListener(UMUnionApi.SplashAdListener listener);

    void show(ViewGroup container);

    boolean isValid();

    boolean isReady();

    void destroy();
}
