// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a load reports no fill.
package com.qumeng.advlib.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Never handed out, since no load fills.
 */
public interface IMultiAdObject
{
    interface ADStateListener
    {
        void onAdEvent(int event, Bundle bundle);
    }

    interface ADEventListener
    {
        void onAdFailed(String error);

        void onADExposed();

        void onAdClick();
    }

    interface SplashEventListener
    {
        void onObShow();

        void onObClicked();

        void onObSkip();

        void onObTimeOver();
    }

    String getRequestId();

    String getTitle();

    String getDesc();

    String getAppName();

    AppInformation getAppInformation();

    String getVideoUrl();

    List<String> getImageUrls();

    String getAppLogoUrl();

    String getVideoCoverImage();

    int getMaterialType();

    int getInteractionType();

    Pair<Integer, Integer> getMediaSize();

    int getECPM();

    View getVideoView(Activity activity);

    void setADStateListener(ADStateListener listener);

    void bindEvent(ViewGroup container, List<View> clickViews, List<View> creativeViews, ADEventListener listener);

    void bindView(ViewGroup container, ADEventListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);

    void showRewardVideo(Activity activity, AdRequestParam.ADRewardVideoListener listener);

    boolean isValid();

    void winNotice(int price);

    void lossNotice(int price, String reason, String winner);

    void destroy();
}
