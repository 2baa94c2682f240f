/*
 * Keeps two static registries for aggregated ad sources: for each platform name, a map from ad
 * type to an AdapterProvider that builds an AggAdAdapter, and a map from platform name to its
 * AggAdPlatform. Providers and platforms must be registered before getAdapter or initFromConfig
 * can find them, either directly or through the reflective injectTtAdapter hook. initFromConfig
 * walks the init response's ad units and gives each registered platform one error listener per
 * distinct app id. That listener turns the platform's error callbacks into AggErrorEvent reports.
 */
package com.hihonor.adsdk.base.aggregate;

import android.text.TextUtils;
import android.util.Log;

import com.hihonor.adsdk.base.agg.api.AggAdAdapter;
import com.hihonor.adsdk.base.init.AdInitManager;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;
import com.hihonor.adsdk.base.net.resp.InitResp;
import com.hihonor.adsdk.base.report.track.event.AggErrorEvent;
import com.hihonor.adsdk.base.report.event.EventReporter;
import com.hihonor.adsdk.base.report.track.util.AdInfoUtil;
import com.hihonor.adsdk.common.log.Logger;
import com.hihonor.adsdk.common.safe.SafeHashMap;
import com.hihonor.adsdk.common.util.CollectionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聚合适配工厂类
 */
public class AggAdapterFactory {
    private static final String TAG = "AggAdapterFactory";
    /**
     * Outer key is the platform name and inner key the ad type; inner maps are created on first
     * registration for a platform and are never removed.
     */
    private static SafeHashMap<String, Map<Integer, AdapterProvider>> adapterRegistry = new SafeHashMap<>();
    /**
     * Holds one AggAdPlatform per platform name; registering the same name again replaces the
     * earlier one.
     */
    private static final SafeHashMap<String, AggAdPlatform> platformCallbacks = new SafeHashMap<>();

    /**
     * 注册聚合广告适配器
     *
     * @param platformName 请求平台类型
     * @param adType       请求广告类型
     * @param adapter      请求实现类
     */
    public static void registerAdapter(String platformName, int adType, AdapterProvider adapter) {
        Map<Integer, AdapterProvider> map = adapterRegistry.get(platformName);
        Log.i(TAG, "registerAggAdapter:" + platformName + ", adType:" + adType);
        if (map == null) {
            map = new SafeHashMap<>();
            adapterRegistry.put(platformName, map);
        }

        // A later registration for the same platform and ad type overwrites the earlier provider.
        map.put(adType, adapter);
    }

    /**
     * 注册广告适配默认实现类
     */
    public static boolean injectTtAdapter() {
        try {
            // The register class is resolved by name at run time. If the class or its public
            // static no-arg registerTtAdapter method is absent, or the call throws, the Throwable
            // is logged and false is returned.
            Class<?> factoryClazz = Class.forName("com.hihonor.adsdk.adapter.tt.TtAdapterRegister");
            Method method = factoryClazz.getMethod("registerTtAdapter");
            method.invoke(null);
            return true;
        } catch (Throwable e) {
            Logger.info(TAG, "injectAggAdapterFactory error:" +e.getMessage());
        }
        return false;
    }

    /**
     * 注册广告平台处理类
     *
     * @param platformName 广告平台类型
     * @param aggAdPlatform AggAdPlatform广告平台处理类
     */
    public static void registerPlatform(String platformName, AggAdPlatform aggAdPlatform) {
        platformCallbacks.put(platformName, aggAdPlatform);
    }

    /**
     * 获取广告平台AggAdPlatform
     *
     * @param platformName 广告平台类型
     * @return 广告平台AggAdPlatform
     */
    public static AggAdPlatform getCallback(String platformName) {
        return platformCallbacks.get(platformName);
    }

    /**
     * Returns null when platformName is null, when the platform has no providers, or when no
     * provider is registered for adType.
     */
    public static AdapterProvider getAdapter(String platformName, int adType) {
        if (platformName == null) {
            return null;
        }

        Map<Integer, AdapterProvider> map = adapterRegistry.get(platformName);
        if (map == null) {
            return null;
        }

        return map.get(adType);
    }

    /**
     * Does nothing without an init response, and logs and stops when it has no ad units. appIdMap
     * is shared across all units, so a platform and app id pair bound for an earlier unit is
     * skipped in later ones.
     */
    public static void initFromConfig() {
        InitResp initResp = AdInitManager.getInitResp();
        if (initResp != null) {
            // 记录每个三方平台已处理的appId
            HashMap<String, List<String>> appIdMap = new HashMap<>();
            List<AdUnitInfo> adUnitInfos = initResp.adUnitInfos;
            if (CollectionUtils.isEmpty(adUnitInfos)) {
                Logger.info(TAG, "init adUnitInfos is null");
                return;
            }

            for (AdUnitInfo adUnitInfo : adUnitInfos) {
                AggAdapterFactory.bindThirdPlatforms(adUnitInfo.thirdSdkPlatformUnits, appIdMap);
            }
        }
    }

    private static void bindThirdPlatforms(List<AdUnitInfo.ThirdAdUnitInfo> thirdSdkPlatformUnits,
        HashMap<String, List<String>> appIdMap) {
        if (CollectionUtils.isEmpty(thirdSdkPlatformUnits)) {
            return;
        }

        for (AdUnitInfo.ThirdAdUnitInfo thirdAdUnitInfo : thirdSdkPlatformUnits) {
            final String platformId = thirdAdUnitInfo.thirdPlatformId;
            if (TextUtils.isEmpty(platformId)) {
                continue;
            }

            // The list is created before the extMap check, so a platform whose units carry no app
            // id still gets an empty entry.
            List<String> appIds = appIdMap.get(platformId);
            if (appIds == null) {
                appIds = new ArrayList<>();
                appIdMap.put(platformId, appIds);
            }

            final Map<String, String> extMap = thirdAdUnitInfo.extMap;
            // Units without "thirdPlatformAppId" in extMap get no listener.
            if (extMap == null || !extMap.containsKey("thirdPlatformAppId")) {
                continue;
            }

            final String appId = extMap.get("thirdPlatformAppId");
            // Example: two units for platform "p" both carry app id "a". The first adds "a" and
            // binds the listener; the second stops here. The one listener then reports with the
            // first unit's ad unit id.
            if (appIds.contains(appId)) {
                continue;
            }

            appIds.add(appId);
            // The app id is recorded even when no platform is registered under platformId, so the
            // pair is not tried again in this pass.
            AggAdPlatform callback = AggAdapterFactory.getCallback(platformId);
            if (callback != null) {
                // 三方平台回调错误时上报
                callback.setAdListener(appId, (errorCode, msg) -> {
                    // LinkedHashMap keeps the report fields in insertion order. Only error_code
                    // and msg vary per callback; the other values are constants.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("scenes", "3");
                    map.put("error_code", String.valueOf(errorCode));
                    map.put("msg", msg);
                    map.put("code", String.valueOf(30001));
                    map.put("stage", "2");

                    // The report context carries the third-party app id, and the event is tagged
                    // with the ad unit id captured from the unit that bound this listener.
                    EventReporter.EventContext eventContext = AdInfoUtil.contextBuilder()
                            .setAppId(appId).build();
                    new AggErrorEvent(map,
                            thirdAdUnitInfo.thirdAdUnitId, eventContext).report();
                });
            }
        }
    }

    /**
     * Builds an AggAdAdapter on demand; instances are registered per platform and ad type through
     * registerAdapter.
     */
    public interface AdapterProvider {
        AggAdAdapter createAdapter();
    }
}
