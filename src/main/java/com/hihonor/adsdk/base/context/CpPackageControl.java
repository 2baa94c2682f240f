/*
 * Compares the cp package name carried in an ad slot's context JSON with the one given to the SDK
 * at init, and reports a CpPackageMismatchEvent with the slot id when they differ.
 * checkCpPackageName is the entry point. Its two private helpers return "" instead of null when
 * their source is missing or unreadable. A context without the key, or with an empty value, skips
 * the comparison, so only contexts that name a package can raise a report.
 */
package com.hihonor.adsdk.base.context;

import android.text.TextUtils;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.report.event.CpPackageMismatchEvent;
import com.hihonor.adsdk.common.log.Logger;

import org.json.JSONObject;

/**
 * adContext 与 初始化包名校验
 */
public class CpPackageControl {

    // ad上下文cp包名字段
    private static final String CP_PACKAGE_NAME_KEY = "cpPackageName";
    private static final String TAG = "CpPackageControl";

    /**
     * checkCpPackageName
     *
     * @param adSlot      adSlot
     * @param slotIdDesc  slotIdDesc
     */
    public static void checkCpPackageName(AdSlot adSlot, String slotIdDesc) {
        if (adSlot == null) {
            Logger.error(TAG, "checkCpPackageName adSlot is null");
            return;
        }
        String adContextCpPackageName = extractCpPackageName(adSlot.getAdContext());
        if (TextUtils.isEmpty(adContextCpPackageName)) {
            Logger.info(TAG, "checkCpPackageName adContextCpPackageName is null");
            return;
        }
        String initCpPackageName = getInitCpPackageName();
        // An init config with no package name yields "", which differs from any non-empty context
        // value, so that case is reported too.
        if (!TextUtils.equals(adContextCpPackageName, initCpPackageName)) {
            Logger.info(TAG, "checkCpPackageName adContextCpPackageName and initCpPackageName is inconsistent"
                    + " adContextCpPackageName: " + adContextCpPackageName + "," + "initCpPackageName: "
                    + initCpPackageName);
            new CpPackageMismatchEvent(adSlot.getSlotId(), slotIdDesc, initCpPackageName, adContextCpPackageName)
                    .report();
        }
    }

    private static String extractCpPackageName(String adContext) {
        String packageName = "";
        // The substring test avoids parsing contexts that cannot hold the key. Text that only
        // mentions the key inside another value is still parsed, and optString then returns "" for
        // a missing top-level key.
        if (!TextUtils.isEmpty(adContext) && adContext.contains(CP_PACKAGE_NAME_KEY)) {
            try {
                JSONObject jsonObject = new JSONObject(adContext);
                packageName = jsonObject.optString(CP_PACKAGE_NAME_KEY);
            } catch (Exception e) {
                Logger.error(TAG, "checkCpPackageName json parse " + adContext + "   error  = " + e.getMessage());
            }
        }
        return packageName;
    }

    private static String getInitCpPackageName() {
        String initCpPackageName = "";
        HnAdConfig initConfig = HnAds.get().getCfg();
        if (initConfig != null && !TextUtils.isEmpty(initConfig.getCpPackageName())) {
            initCpPackageName = initConfig.getCpPackageName();
        }
        return initCpPackageName;
    }
}
