/*
 * Resolves version strings for two installed components and keeps them in static fields. The
 * AdsKit name and code come from a content provider call made by queryVersionBundle.
 * refreshAdsKitVersion runs that call, stores non-empty results in memory, and writes them to
 * SpUtils preferences so a later lookup can start from the saved copy. The AdsKit getters check
 * the static field first, then the preference copy, and then start a refresh on TaskExecutor2, or
 * on the calling thread when its pool is unavailable. The Mms getters instead read the fixed
 * package's version through PackageUtils and cache the result only in memory.
 */
package com.hihonor.adsdk.base.util;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.report.event.ErrorEvent;
import com.hihonor.adsdk.base.report.data.params.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.util.SpUtils;

/**
 * 获取插件版本Class.
 *
 */
public class PluginVersionRouter {
    private static final String TAG = "PpsRouter";

    private static final String KEY_VERSION_NAME = "versionName";

    private static final String KEY_VERSION_CODE = "versionCode";

    /**
     * The four version fields start null. An empty or null value counts as unresolved, so the
     * matching getter repeats its lookup on the next call.
     */
    private static String adsKitVersionName;

    private static String adsKitVersionCode;

    private static String mmsVersionName;

    private static String mmsVersionCode;

    private static final String SP_KEY_ADSKIT_VER = "sp_key_adskit_ver";

    private static final String SP_KEY_ADSKIT_VER_CODE = "sp_key_adskit_ver_code";

    /**
     * Calls the router provider's queryPluginVersion method with the plugin name and returns the
     * provider's Bundle. It returns null for a null context, an empty name, a missing resolver, a
     * missing provider or any Throwable. The last two cases are also sent through reportError.
     */
    private static Bundle queryVersionBundle(Context context, String pluginName) {
        if (context == null) {
            Logger.error(TAG, "Invalid Context for calling RouterContentProvider");
            return null;
        }

        if (TextUtils.isEmpty(pluginName)) {
            Logger.error(TAG, "Invalid pluginName for querying version");
            return null;
        }

        Uri hostUrl = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.hihonor.id.router.routercontentprovider").build();
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) {
            Logger.error(TAG, "Unable to get valid ContentResolver");
            return null;
        }

        ContentProviderClient client = null;
        try {
            // An unstable client makes the death of the provider process show up as an exception
            // caught below, instead of also ending the calling process.
            client = contentResolver.acquireUnstableContentProviderClient(hostUrl);
            if (client == null) {
                Logger.error(TAG, "Unable to find RouterContentProvider");
                reportError("Unable to find RouterContentProvider");
                return null;
            }
            Logger.info(TAG, "calling...");
            return client.call("queryPluginVersion", pluginName, null);
        } catch (Throwable e) {
            Logger.error(TAG, "Unexpected error occurred when querying plugin version,thr: " + e);
            reportError(e.toString());
            return null;
        } finally {
            // The client is released on every exit path. close() exists only from API 24, so older
            // levels call release().
            if (client != null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
    }

    /**
     * getAdsKitVersionName
     *
     * @return String
     */
    public static String getAdsKitVersionName() {
        // The order of lookups is the static field, then the preference copy, then a fresh
        // provider query. Only the first two can return a value right away.
        if (!TextUtils.isEmpty(adsKitVersionName)) {
            return adsKitVersionName;
        }

        String spVersionName = queryLocalAdsKitVersionName();
        if (!TextUtils.isEmpty(spVersionName)) {
            adsKitVersionName = spVersionName;
            Logger.info(TAG,
                    "getAdsKitVersionName from spCache, versionName is : %s", spVersionName);
            // The cached preference value is returned at once, but a background refresh still runs
            // so that a changed version reaches the field and the preferences.
            TaskExecutor2.execute(PluginVersionRouter::refreshAdsKitVersion);
            return adsKitVersionName;
        }
        // With nothing cached, the refresh runs inline when the pool cannot take work, so the
        // field may already be set when this returns. Otherwise the refresh is asynchronous and
        // this call usually returns the still-empty field.
        if (!TaskExecutor2.isPoolAvailable()) {
            refreshAdsKitVersion();
        } else {
            TaskExecutor2.execute(PluginVersionRouter::refreshAdsKitVersion);
        }

        return adsKitVersionName;
    }

    public static String getMmsVersionCode() {
        try {
            if (!TextUtils.isEmpty(mmsVersionCode)) {
                return mmsVersionCode;
            }
            // The result is stored even when it is empty, and an empty value makes the next call
            // look it up again. Any exception leaves the field unchanged, and the field is
            // returned as it stands.
            Context context = HnAds.get().getContext();
            mmsVersionCode = PackageUtils.getVersionCode(context, "com.hihonor.id");
            Logger.info(TAG, "MmsVersion versionCode is : %s", mmsVersionCode);
        } catch (Exception e) {
            Logger.error(TAG, "getMmsVersionCode failed,  e: " + e.getMessage());
        }
        return mmsVersionCode;
    }

    public static String getMmsVersionName() {
        try {
            if (!TextUtils.isEmpty(mmsVersionName)) {
                return mmsVersionName;
            }
            // Follows the same rules as getMmsVersionCode: the stored value is returned if
            // non-empty, the lookup is retried while empty, and exceptions are only logged.
            Context context = HnAds.get().getContext();
            mmsVersionName = PackageUtils.getVersionName(context, "com.hihonor.id");
            Logger.info(TAG, "MmsVersion versionName is : %s", mmsVersionName);
        } catch (Exception e) {
            Logger.error(TAG, "getMmsVersionName failed,  e: " + e.getMessage());
        }
        return mmsVersionName;
    }

    private static String queryLocalAdsKitVersionName() {
        try {
            // A missing key or any exception yields null, which the getter treats as having no
            // cached value.
            return SpUtils.getInstance().getString(SP_KEY_ADSKIT_VER, (String) null);
        } catch (Exception e) {
            Logger.error(TAG, "queryLocalAdsKitVer failed,  e: " + e.getMessage());
        }
        return null;
    }

    private static String queryLocalAdsKitVersionCode() {
        try {
            return SpUtils.getInstance().getString(SP_KEY_ADSKIT_VER_CODE, (String) null);
        } catch (Exception e) {
            Logger.error(TAG, "queryLocalAdsKitVer failed,  e: " + e.getMessage());
        }
        return null;
    }

    /**
     * Queries the provider for the AdsKit plugin. A null Bundle or any exception leaves the
     * existing fields and preferences untouched.
     */
    private static void refreshAdsKitVersion() {
        try {
            Bundle result = null;
            result = queryVersionBundle(HnAds.get().getContext(), "com.hihonor.mms.ads");
            if (result == null) {
                Logger.error(TAG, "request failed");
                return;
            }
            String versionName = result.getString(KEY_VERSION_NAME);
            // The code is read as a plain object and turned into text, so an int, long or String
            // from the provider all work; for example, 120 becomes "120".
            Object objectVersionCode = result.get(KEY_VERSION_CODE);
            String versionCode = objectVersionCode == null ? null : String.valueOf(objectVersionCode);
            SharedPreferences.Editor editor = SpUtils.getInstance().edit();
            // Each value updates its static field and preference entry only when it is non-empty,
            // so a partial answer keeps the earlier value of the missing field.
            if (!TextUtils.isEmpty(versionName)) {
                adsKitVersionName = versionName;
                if (editor != null) {
                    editor.putString(SP_KEY_ADSKIT_VER, versionName);
                }

            }
            if (!TextUtils.isEmpty(versionCode)) {
                adsKitVersionCode = versionCode;
                if (editor != null) {
                    editor.putString(SP_KEY_ADSKIT_VER_CODE, versionCode);
                }
            }

            // A single apply() writes both puts asynchronously.
            if (editor != null) {
                editor.apply();
            }

            Logger.info(TAG, "AdsKit versionName is : %s", adsKitVersionName);
        } catch (Exception e) {
            Logger.error(TAG, "getAdsKitVersionName failed,  e: " + e.getMessage());
        }
    }

    /**
     * Sends an ErrorEvent with code 31013 and no ad unit id. The message is prefixed with TAG.
     */
    private static void reportError(String msg) {
        new ErrorEvent("", AdInfoUtil.getSdkInfo(),
                31013,
                TAG + " " + msg).report();
    }

    /**
     * getAdsKitVersionCode
     *
     * @return String
     */
    public static String getAdsKitVersionCode() {
        // Unlike getAdsKitVersionName, a hit in the preference copy returns without starting a
        // refresh. A refresh starts only when both caches are empty.
        try {
            if (!TextUtils.isEmpty(adsKitVersionCode)) {
                return adsKitVersionCode;
            }
            String spVersionCode = queryLocalAdsKitVersionCode();
            if (!TextUtils.isEmpty(spVersionCode)) {
                adsKitVersionCode = spVersionCode;
                Logger.info(TAG,
                        "getAdsKitVersionCode from spCache, versionName is : %s", spVersionCode);
                return adsKitVersionCode;
            }
            if (!TaskExecutor2.isPoolAvailable()) {
                refreshAdsKitVersion();
            } else {
                TaskExecutor2.execute(PluginVersionRouter::refreshAdsKitVersion);
            }

        } catch (Exception e) {
            Logger.error(TAG, "getAdsKitVersionCode failed,  e: " + e.getMessage());
        }
        return adsKitVersionCode;
    }

}
