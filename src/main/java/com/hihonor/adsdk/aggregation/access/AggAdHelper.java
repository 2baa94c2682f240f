/*
 * Helpers that split an ad response into aggregated third-party entries and ordinary ones, and
 * pull typed results out of an aggregated entry. getAggAdResultOfType chains findFirstAggAdInfo,
 * getFirstAdInfoResult and getAdInfoResultList. Each of these returns null when a link among
 * BaseAdInfo, AggAdResultWrap and AggAdResult is missing. reportAdEvent sends a named tracking
 * event tagged with a slot id.
 */
package com.hihonor.adsdk.aggregation.access;

import com.hihonor.adsdk.base.agg.bean.AggAdResult;
import com.hihonor.adsdk.base.agg.bean.AggAdResultWrap;
import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.net.resp.AdUnitInfo;
import com.hihonor.adsdk.base.report.event.EventReporter;
import com.hihonor.adsdk.base.report.tracking.event.ReportEvent;
import com.hihonor.adsdk.base.report.tracking.params.AdInfoUtil;
import com.hihonor.adsdk.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AggAdHelper {

    /**
     * True only when the unit info exists and carries a non-empty thirdSdkPlatformUnits
     * collection; a null unit or a null collection gives false.
     */
    public static boolean hasThirdPlatformUnits(AdUnitInfo unitInfo) {
        return unitInfo != null
                && unitInfo.thirdSdkPlatformUnits != null
                && !unitInfo.thirdSdkPlatformUnits.isEmpty();
    }


    /**
     * Gives the first element of the typed result list, or null when that list is null or empty.
     */
    public static <T> T getFirstAdInfoResult(BaseAdInfo baseAdInfo, Class<T> resultType) {
        List<T> result = getAdInfoResultList(baseAdInfo, resultType);
        if (result != null && !result.isEmpty()) {
            return result.get(0);
        }
        return null;
    }


    /**
     * A null response gives null, as does a response whose leading aggregated entries have no
     * result wrap.
     */
    public static <T> T getAggAdResultOfType(BaseAdInfoResp baseAdInfoResp, Class<T> expressAdInfoClass) {
        if (baseAdInfoResp == null) {
            return null;
        }
        BaseAdInfo aggAdInfo = findFirstAggAdInfo(baseAdInfoResp);
        return aggAdInfo != null ? getFirstAdInfoResult(aggAdInfo, expressAdInfoClass) : null;
    }


    /**
     * Keeps the response order and drops null entries as well as entries flagged by isThridAggAd.
     */
    public static List<BaseAdInfo> getNonAggAdInfos(BaseAdInfoResp baseAdInfoResp) {
        List<BaseAdInfo> list = baseAdInfoResp.getList();
        List<BaseAdInfo> nonAggs = new ArrayList<>();
        for (BaseAdInfo baseAdInfo : list) {
            if (baseAdInfo != null && !baseAdInfo.isThridAggAd()) {
                nonAggs.add(baseAdInfo);
            }
        }
        return nonAggs;
    }


    public static boolean containsThirdAggAd(BaseAdInfoResp baseAdInfoResp) {
        List<BaseAdInfo> list = baseAdInfoResp.getList();
        if (CollectionUtils.isEmpty(list)) {
            return false;
        }
        for (BaseAdInfo baseAdInfo : list) {
            if (baseAdInfo.isThridAggAd()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Scans only the leading run of aggregated entries, because the loop stops at the first entry
     * not flagged by isThridAggAd. For [aggregated without wrap, aggregated with wrap, ordinary]
     * the second entry is returned; for [ordinary, aggregated with wrap] the result is null.
     */
    public static BaseAdInfo findFirstAggAdInfo(BaseAdInfoResp baseAdInfoResp) {
        List<BaseAdInfo> list = baseAdInfoResp.getList();
        for (BaseAdInfo adInfo : list) {
            if (!adInfo.isThridAggAd()) {
                break;
            }
            if (adInfo.getAggAdResultWrap() != null) {
                return adInfo;
            }
        }
        return null;
    }


    /**
     * The choice of type is left to AggAdResult.getAdInfoResult; the result is null when the ad
     * has no wrap or the wrap has no result.
     */
    public static <T> List<T> getAdInfoResultList(BaseAdInfo baseAdInfo, Class<T> tClass) {
        AggAdResultWrap adResultWrap = baseAdInfo.getAggAdResultWrap();
        if (adResultWrap != null) {
            AggAdResult aggAdResult = adResultWrap.getResult();
            if (aggAdResult != null) {
                return aggAdResult.getAdInfoResult(tClass);
            }
        }
        return null;
    }


    /**
     * The LinkedHashMap is handed to ReportEvent as given, so its entries keep their insertion
     * order.
     */
    public static void reportAdEvent(String slotId, String eventName, LinkedHashMap<String, String> eventMap) {
        EventReporter.EventContext context = AdInfoUtil.getInstance()
                .withSlotId(slotId)
                .build();
        new ReportEvent(eventMap, eventName, context)
                .report();
    }
}
