// Stand-in for the Honor ad SDK API (com.hihonor.adsdk): a load reports no fill.
package com.hihonor.adsdk.base.api.feed;

import com.hihonor.adsdk.base.api.AdVideo;
import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.CustomVideo;

public interface PictureTextExpressAd extends BaseExpressAd
{
    int getSubType();

    int getPromotionPurpose();

    boolean hasVideo();

    int getVideoWidth();

    int getVideoHeight();

    int getImgWidth();

    int getImgHeight();

    String getCoverUrl();

    String getButtonText();

    String getAppVersion();

    String getIntroUrl();

    String getPermissionsUrl();

    String getPrivacyAgreementUrl();

    CustomVideo getCustomVideo();

    AdVideo getAdVideo();
}
