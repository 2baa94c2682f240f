/*
 * One chart point: a price and how many people gave it.
 */
package com.zalmetia.http.response;

/**
 * 获取各价格的图表需要数据
 */
public class UserPriceChartResponse {

    public double UserPrice;//对应价格
    public int people;//对应价格的数量
}
