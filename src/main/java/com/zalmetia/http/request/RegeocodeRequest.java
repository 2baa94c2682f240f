/*
 * Carries a coordinate pair and an integer radius for a coordinate lookup.
 */
package com.zalmetia.http.request;

import java.text.DecimalFormat;

/**
 * 请求类经纬度
 */

public class RegeocodeRequest implements BaseData {
    public double latitude;// 纬度
    public double longitude;// 经度
    public int radius;

    @Override
    public String getSignKey(long timestamp) {
        // Keeps at most six decimals and drops trailing zeros, e.g. 22.5 gives "22.5" and
        // 113.93123456 gives "113.931235". The default locale supplies the decimal separator.
        final DecimalFormat df = new DecimalFormat("#.######");
        return df.format(latitude) + "-" + df.format(longitude) + "-" + radius + "-" + timestamp;
    }
}
