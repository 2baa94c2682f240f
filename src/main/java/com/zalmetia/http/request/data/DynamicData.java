/*
 * Plain holder for one dynamic-list entry: a type label plus its JSON text.
 */
package com.zalmetia.http.request.data;

/**
 * 动态列表数据
 */
public class DynamicData {

    public String type;//动态类型
    public String json;//转化json
}
