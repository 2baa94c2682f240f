/*
 * Lazily created single instance that forwards getLastLocation to LocationSource's instance. The
 * holder class is initialised only on the first getInstance call, and class initialisation rules
 * create INSTANCE exactly once even when several threads make that first call at the same time.
 */
package com.hihonor.adsdk.base.location;

import android.location.Address;

/**
 * 获取Location信息的代理类
 */
public class LocationProvider2 {
    private static final String TAG = "LocationProvider";

    private LocationProvider2() {
    }

    /**
     * getInstance 获取当前LocationProvider的实例
     *
     * @return LocationProvider 获取当前LocationProvider的实例
     */
    public static LocationProvider2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * getLastLocation 获取地址信息
     *
     * @return address 地址信息
     */
    public Address getLastLocation() {
        return LocationSource.getInstance().getLastLocation();
    }

    /**
     * LocationProvider的单例实现
     */
    private static final class SingletonHolder {
        private static final LocationProvider2 INSTANCE = new LocationProvider2();
    }
}
