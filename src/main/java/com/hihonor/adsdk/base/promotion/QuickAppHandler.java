/*
 * Quick-app promotion handler that adds the caller's package name to the launch bundle, reports
 * handler id 103 and opts out of loss reporting.
 */
package com.hihonor.adsdk.base.promotion;

import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.util.CpInfoProvider;
import com.hihonor.adsdk.common.log.AdLog;

public class QuickAppHandler extends BasePromotionHandler {

    public QuickAppHandler(BaseAd baseAd) {
        super(baseAd);
    }

    @Override
    protected Bundle buildIntentBundle() {
        String cp = CpInfoProvider.getCpPackageName();
        AdLog.info(getHandlerName(), "getBundleForIntent cpn is " + cp);
        // Returns null rather than an empty bundle when no package name is available.
        if (TextUtils.isEmpty(cp)) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            // The package name travels under the SRC_CP_PACKAGE_NAME key.
            bundle.putString("SRC_CP_PACKAGE_NAME", cp);
            return bundle;
        }
    }

    @Override
    public String getHandlerName() {
        return "QuickAppHandler";
    }

    @Override
    protected int getHandlerId() {
        return 103;
    }

    @Override
    protected boolean shouldReportLoss() {
        return false;
    }
}
