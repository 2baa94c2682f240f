/*
 * Loads a batch of com.qq.e native express ad views at full width and automatic height, using the
 * application context instead of an activity. loadAd creates a NativeExpressAD manager, sets muted
 * video that the user cannot control, asks for adCount ads and returns the manager. The manager
 * stays reachable through getExpressAdManager. Every SDK callback is forwarded to an optional
 * listener set before loading. A no-ad event or any render failure clears the validity flag.
 * isValid has no age limit, and destroy releases each loaded view once.
 */
package com.zalmetia.model.ad.request;

import android.os.SystemClock;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zalmetia.MainApplication;

import java.util.List;

/**
 * 模板信息流广告
 */
public class GdtExpressAdRequest extends AdRequest {


    private boolean canDestroy = true;
    private List<NativeExpressADView> ad;
    /**
     * Null until loadAd runs, and replaced by a new manager on each call.
     */
    private NativeExpressAD expressAdManager;
    private NativeExpressAD.NativeExpressADListener onAdListener;
    /**
     * The number of views asked for in one load, passed to loadAD.
     */
    private final int adCount;

    public GdtExpressAdRequest(String cacheKey, String slotId, int adCount) {
        super(cacheKey, slotId);
        this.adCount = adCount;
    }

    public NativeExpressAD loadAd() {
        // Built on the application context from MainApplication, so no activity is needed to load.
        expressAdManager = new NativeExpressAD(MainApplication.getApplication(), new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), slotId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onNoAD(error);
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                loadedTime = SystemClock.elapsedRealtime();
                ad = list;
                if (onAdListener != null) {
                    onAdListener.onADLoaded(list);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure of any single view invalidates the whole request, including the
                // other views in the list.
                isValid = false;
                if (onAdListener != null) {
                    onAdListener.onRenderFail(nativeExpressADView);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (onAdListener != null) {
                    onAdListener.onRenderSuccess(nativeExpressADView);
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (onAdListener != null) {
                    onAdListener.onADExposure(nativeExpressADView);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (onAdListener != null) {
                    onAdListener.onADClicked(nativeExpressADView);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                if (onAdListener != null) {
                    onAdListener.onADLeftApplication(nativeExpressADView);
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (onAdListener != null) {
                    onAdListener.onADClosed(nativeExpressADView);
                }
            }
        });
        // 广点通模板广告配置信息
        expressAdManager.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(true) // 是否静音，true：静音，false：非静音
                .setEnableUserControl(false)
                // setAutoPlayPolicy 用于设置视频自动播放的网络环境
                .setAutoPlayPolicy(1)
                .build());
        // The request is sent only after the video option is set, so that option applies to this
        // load.
        expressAdManager.loadAD(adCount);
        return expressAdManager;
    }

    public NativeExpressAD getExpressAdManager() {
        return expressAdManager;
    }

    public List<NativeExpressADView> getAd() {
        return ad;
    }

    /**
     * There is no age check, so a loaded list stays valid until destroy or a failure callback
     * clears the flag.
     */
    @Override
    public boolean isValid() {
        // 1.模板信息流广告预加载请求返回成功
        // 2.广告对象列表不为空
        if (super.isValid() && ad != null && !ad.isEmpty()) {
            return true;
        }
        return false;
    }

    public void destroy() {
        // Does nothing until onADLoaded has stored a list. After that it clears the flag and
        // destroys each view, only once.
        if (canDestroy && ad != null) {
            canDestroy = false;
            isValid = false;
            for (NativeExpressADView view : ad) {
                view.destroy();
            }
        }
    }

    public void setOnAdListener(NativeExpressAD.NativeExpressADListener onAdListener) {
        this.onAdListener = onAdListener;
    }

    @Override
    public boolean canGlobalCached() {
        return true;
    }
}
