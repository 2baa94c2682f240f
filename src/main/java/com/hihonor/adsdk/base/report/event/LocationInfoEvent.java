/*
 * Builds the location report event. It gets its own event context from AdInfoUtil, records the
 * provider, and serializes the address and geo objects to JSON. It also marks itself as not
 * cacheable.
 */
package com.hihonor.adsdk.base.report.event;

import com.hihonor.adsdk.base.bean.Address;
import com.hihonor.adsdk.base.bean.Geo;
import com.hihonor.adsdk.base.report.tracking.info.AdInfoUtil;
import com.hihonor.adsdk.base.util.JsonUtil;

/**
 * 获取用户定位事件
 *
 */
public class LocationInfoEvent extends BaseEvent {

    /**
     * 获取用户定位事件
     *
     * @param provider Provider
     * @param address  当前地址
     * @param geo      地点信息
     */
    public LocationInfoEvent(String provider, Address address, Geo geo) {
        // Unlike the other events here, the context comes from AdInfoUtil and is not passed in by
        // the caller.
        super("", AdInfoUtil.getEventContext());
        eventParams.put("provider", provider);
        eventParams.put("address", JsonUtil.toJson(address));
        eventParams.put("geo", JsonUtil.toJson(geo));
    }

    @Override
    public String getEventId() {
        return "8817000053";
    }

    @Override
    public int getStorageType() {
        return 0;
    }

    @Override
    public int getReportType() {
        return 1;
    }

    @Override
    public boolean isCacheable() {
        // Returning false opts this event out of the base event's caching, which the other events
        // here leave as inherited.
        return false;
    }
}
