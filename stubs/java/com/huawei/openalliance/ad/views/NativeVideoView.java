// Stand-in for the Huawei ads SDK (com.huawei.hms.ads, com.huawei.openalliance.ad): a load reports no fill.
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class NativeVideoView extends FrameLayout
{
    public interface VideoEventListener
    {
        void onVideoStart();

        void onVideoPause();

        void onVideoStop();

        void onVideoComplete();

        void onVideoMute(boolean muted);

        void onControlPanelShow(boolean countDownShown, int errorCode);

        void onControlPanelHide(boolean partHidden, int progress);
    }

    public NativeVideoView(Context context)
    {
        super(context);
    }

    public void setVideoEventListener(VideoEventListener listener)
    {
    }

    public ImageView getPreviewImageView()
    {
        return null;
    }

    public void setPpsNativeView(PPSNativeView view)
    {
    }

    /**
     * The ad is ignored here, so nothing plays, unlike the SDK's view, which shows the ad's video.
     */
    public void setNativeAd(INativeAd ad)
    {
    }

    public void resumeView()
    {
    }

    public void pauseView()
    {
    }

    public void destroyView()
    {
    }
}
