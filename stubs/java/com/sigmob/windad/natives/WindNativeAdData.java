// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.sdk.base.models.SigImage;
import com.sigmob.sdk.base.models.WindAdMetaData;
import com.sigmob.windad.WindAdError;

import java.util.List;

/**
 * Never handed out, since no load fills.
 */
public interface WindNativeAdData
{
    interface DislikeInteractionCallback
    {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    interface NativeADMediaListener
    {
        void onVideoLoad();

        void onVideoError(WindAdError error);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();
    }

    String getTitle();

    String getDesc();

    int getInteractionType();

    int getAdPatternType();

    int getVideoWidth();

    int getVideoHeight();

    String getIconUrl();

    List<SigImage> getImageList();

    String getVideoCoverImageUrl();

    String getCTAText();

    AdAppInfo getAdAppInfo();

    WindAdMetaData getWindAdMetaData();

    String getEcpm();

    void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    void bindViewForInteraction(View view, List<View> clickViews, List<View> creativeViews, View closeView, NativeADEventListener listener);

    void bindMediaViewWithoutAppInfo(ViewGroup container, NativeADMediaListener listener);

    void resumeVideo();

    void pauseVideo();

    void destroy();
}
