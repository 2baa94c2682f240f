package com.zalmetia.model.ad.request;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.WindAdError;

/**
 * sigmob 开屏广告监听器
 */
public interface OnSigmobSplashAdListener {

    /**
     * 广告渲染成功
     */
    void onLoad(WindSplashAD windSplashAd);

    /**
     * 显示曝光
     */
    void onExpose();

    /**
     * 点击广告的回调
     */
    void onClick();

    /**
     * 广告请求失败
     */
    void onError(WindAdError adError, WindSplashAD windSplashAd);

    /**
     * 广告关闭时的回调
     */
    void onClose();

    /**
     * 广告播放失败的回调
     *
     * @param adError 异常
     */
    void onShowError(WindAdError adError);

}
