// Stand-in for the Tencent GDT ad SDK (com.qq.e): a load reports no fill.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.IBidding;

import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData extends IBidding
{
    String getTitle();

    String getDesc();

    boolean isAppAd();

    int getAdPatternType();

    int getPictureWidth();

    int getPictureHeight();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    String getButtonText();

    String getCTAText();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    Map<String, Object> getExtraInfo();

    CustomizeVideo getCustomizeVideo();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Activity activity, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews, List<View> creativeViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    boolean isValid();

    void resumeVideo();

    void pauseVideo();

    void destroy();
}
