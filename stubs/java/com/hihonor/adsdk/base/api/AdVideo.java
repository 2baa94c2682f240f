// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api;

import android.view.View;

import com.hihonor.adsdk.common.video.OnVideoPlayListener;

public interface AdVideo
{
    View getVideoView();

    void setVideoListener(OnVideoPlayListener listener);

    void setMuted(boolean muted);

    void resume();

    void pause();
}
