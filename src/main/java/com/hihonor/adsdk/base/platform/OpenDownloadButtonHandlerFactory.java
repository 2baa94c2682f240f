/*
 * Same selection order as the HONOR factory, except that app download ads get OpenAdDownloader;
 * the custom-style and default cases build the same classes.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.download.DownloadAdHelper;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.base.widget.download.button.AdDownloader;
import com.hihonor.adsdk.base.widget.download.button.CustomStyleAdDownloader;
import com.hihonor.adsdk.base.widget.download.button.DefaultAdDownloader;
import com.hihonor.adsdk.base.widget.download.button.OpenAdDownloader;

public class OpenDownloadButtonHandlerFactory implements DownloadButtonHandlerFactory {
    
    @Override
    public AdDownloader createDownloadHandler(BaseAd baseAd, 
                                              HnDownloadButton hnDownloadButton) {
        
        // Checked first, so an app download ad that also has a custom style still gets
        // OpenAdDownloader.
        if (DownloadAdHelper.isAppDownloadAd(baseAd)) {
            return new OpenAdDownloader(hnDownloadButton);
        }
        
        if (DownloadAdHelper.isCustomStyleAd(baseAd)) {
            return new CustomStyleAdDownloader(hnDownloadButton, 
                    DownloadAdHelper.getCustomStyle(baseAd));
        }
        
        // Used for any ad that matches neither helper check.
        return new DefaultAdDownloader(hnDownloadButton);
    }
}
