/*
 * Builds download button handlers by delegating to whatever download button factory the platform
 * adapter singleton returns, so callers stay independent of the active platform implementation.
 */
package com.hihonor.adsdk.base.widget.download.button;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.platform.PlatformAdapterFactory;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;

/**
 * 下载按钮构建工厂.
 *
 */
public class DownloadButtonFactory {
    /**
     * 创建下载按钮构造者.
     *
     * @param ad     广告信息
     * @param button 下载控件
     * @return AdDownloader
     */
    public static AdDownloader createDownloader(BaseAd ad, HnDownloadButton button) {
        return PlatformAdapterFactory.getInstance().getDownloadButtonFactory()
                .createDownloader(ad, button);
    }
}
