/*
 * Static helpers for ad download handling. getDownloadMode picks the download mode the ad defines
 * for the clicked part of its layout. The other two methods are membership tests against fixed
 * event and ad-type codes.
 */
package com.hihonor.adsdk.base.util;

import com.hihonor.adsdk.base.api.BaseAd;

public class AdDownloadUtils {

    /**
     * getDownloadMode
     *
     * @param adItem 广告
     * @param partId 广告模块ID
     * @return int
     */
    public static int getDownloadMode(BaseAd adItem, int partId) {
        // A null ad falls back to mode 0, the same value used for unknown part IDs.
        if (adItem == null) {
            return 0;
        }
        int downloadMode;
        // Each part ID from 0 to 4 reads its own getter on the ad. For example, partId 2 returns
        // getIconDownLoadModel() and partId 7 returns 0.
        switch (partId) {
            case 0:
                downloadMode = adItem.getButtonDownLoadModel();
                break;
            case 1:
                downloadMode = adItem.getGraphicDownLoadModel();
                break;
            case 2:
                downloadMode = adItem.getIconDownLoadModel();
                break;
            case 3:
                downloadMode = adItem.getTitleDescDownLoadModel();
                break;
            case 4:
                downloadMode = adItem.getInteractionDownloadMode();
                break;
            default:
                downloadMode = 0;
                break;
        }
        return downloadMode;
    }

    /**
     * Returns true only for the three listed event codes, 2011, 2004 and 2005.
     */
    public static boolean isSpecialAdType(int event) {
        return event == 2011
                || event == 2004
                || event == 2005;
    }

    /**
     * Returns true only for ad types 2 and 3.
     */
    public static boolean isPopupAdType(int adType) {
        return adType == 2
                || adType == 3;
    }

}
