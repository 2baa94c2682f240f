// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.common.video;

public interface OnVideoPlayListener
{
    void onVideoError(int code, String msg);

    void onVideoStart();

    void onVideoResume();

    void onVideoPause();

    void onVideoEnd();
}
