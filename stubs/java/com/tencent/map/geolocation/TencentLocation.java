// Stand-in for the Tencent Location SDK's TencentLocation: one position fix with its address parts.
package com.tencent.map.geolocation;

import java.util.List;

public interface TencentLocation
{
    String getSourceProvider();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getAccuracy();

    String getNation();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getStreet();

    String getStreetNo();

    String getVillage();

    String getName();

    List<TencentPoi> getPoiList();
}
