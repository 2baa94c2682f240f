/*
 * Chooses which AdDownloader drives an HnDownloadButton for a given ad; PlatformAdapterFactory
 * supplies one implementation per platform type.
 */
package com.hihonor.adsdk.base.platform;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;
import com.hihonor.adsdk.base.widget.download.button.AdDownloader;

public interface DownloadButtonHandlerFactory {
    
    AdDownloader createDownloadHandler(BaseAd baseAd, 
                                      HnDownloadButton downloadButton);
}
