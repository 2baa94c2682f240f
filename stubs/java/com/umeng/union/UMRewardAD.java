// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union;

import android.app.Activity;

import com.umeng.union.api.UMUnionApi;

/**
 * Never handed out, since no load fills.
 */
public interface UMRewardAD extends UMUnionApi.ClientBidding
{
    UMUnionApi.DownloadAppInfo getAppInfo();

    void setAdEventListener(UMUnionApi.RewardAdListener listener);

    void show(Activity activity);

    boolean isValid();

    boolean isReady();

    void destroy();
}
