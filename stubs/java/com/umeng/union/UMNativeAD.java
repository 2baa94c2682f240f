// Stand-in for the Umeng union ad SDK (com.umeng.union): a load reports no fill.
package com.umeng.union;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;
import com.umeng.union.widget.UMVideoView;

import java.util.List;

/**
 * Never handed out, since no load fills.
 */
public interface UMNativeAD extends UMUnionApi.ClientBidding
{
    String getTitle();

    String getContent();

    boolean isDownloadApp();

    boolean isVideo();

    int getVideoWidth();

    int getVideoHeight();

    String getIconUrl();

    int getIconWidth();

    int getIconHeight();

    String getImageUrl();

    int getImageWidth();

    int getImageHeight();

    String getVideoUrl();

    UMUnionApi.DownloadAppInfo getAppInfo();

    void bindVideoView(UMVideoView videoView);

    void setVideoAutoplay(boolean autoplay);

    void setAdEventListener(UMUnionApi.AdEventListener listener);

    void bindView(Activity activity, ViewGroup container, List<View> clickViews);

    UMUnionApi.VideoPlayer getVideoPlayer();

    boolean isValid();

    boolean isReady();

    void destroy();
}
