/*
 * Banner express ad backed by the SDK's own ad info. The ad info, an optional view and the
 * needUnlockCheck flag are fixed at construction. The setters for ad info, height, width and
 * interval, and refresh, do nothing, so calls to them leave that state unchanged.
 */
package com.hihonor.adsdk.banner.api;

import com.hihonor.adsdk.base.api.BaseExpressAdImpl;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.widget.base.BaseAdView;

public class BannerSelfExpressAdImpl extends BaseExpressAdImpl implements BannerExpressAd {
    private static final String LOG_TAG = "BannerExpressAdImpl";
    protected boolean needUnlockCheck;

    public BannerSelfExpressAdImpl(BaseAdInfo adInfo, boolean needUnlockCheck) {
        // Builds the ad without a view; null is passed to BaseExpressAdImpl as the view.
        this(null, adInfo, needUnlockCheck);
    }

    @Override
    public boolean isNeedUnlockCheck() {
        return this.needUnlockCheck;
    }

    public BannerSelfExpressAdImpl(BaseAdView view, BaseAdInfo adInfo, boolean needUnlockCheck) {
        super(view, adInfo);
        this.needUnlockCheck = needUnlockCheck;
    }

    @Override
    public void setBaseAdInfo(BaseAdInfo adInfo) {
        //empty
    }

    @Override
    public void setHeight(int height) {
        //empty
    }

    @Override
    public void setWidth(int width) {
        //empty
    }

    @Override
    public void setIntervalTime(long time) {
        //empty
    }

    @Override
    public void refresh() {
        //empty
    }
}
