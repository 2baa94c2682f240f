/*
 * Picks a downloader for the HONOR platform type by testing the ad in a fixed order: app download
 * first, then custom style, otherwise the default.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.download.DownloadAdHelper;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.base.widget.download.button.AdDownloader;
import com.hihonor.adsdk.base.widget.download.button.CustomStyleAdDownloader;
import com.hihonor.adsdk.base.widget.download.button.DefaultAdDownloader;
import com.hihonor.adsdk.base.widget.download.button.HonorAdDownloader;

public class HonorDownloadButtonHandlerFactory implements DownloadButtonHandlerFactory {
    
    @Override
    public AdDownloader createDownloadHandler(BaseAd baseAd, 
                                              HnDownloadButton hnDownloadButton) {
        
        // Order matters: an ad that passes both helper checks gets HonorAdDownloader, because the
        // custom-style test is never reached.
        if (DownloadAdHelper.isAppDownloadAd(baseAd)) {
            return new HonorAdDownloader(hnDownloadButton);
        }
        
        if (DownloadAdHelper.isCustomStyleAd(baseAd)) {
            // The style is read from the same ad and handed to the downloader when it is built.
            return new CustomStyleAdDownloader(hnDownloadButton, 
                    DownloadAdHelper.getCustomStyle(baseAd));
        }
        
        // Fallback for any ad that matches neither check.
        return new DefaultAdDownloader(hnDownloadButton);
    }
}
