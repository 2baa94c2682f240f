/*
 * Per-city chart entry: the people count and the minimum and maximum price.
 */
package com.zalmetia.http.response;

/**
 * 各城市价格图表数据
 */
public class UserPriceCityChartResponse {

    public String UserCity;//对应城市
    public int people;//各城市的数量
    public float minPrice;//最小值
    public float maxPrice;//最大值
}
