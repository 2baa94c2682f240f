/*
 * Extends the AppData snapshot with a request time, a null flag and a list of per-request
 * DataDynamicItem records.
 */
package com.zalmetia.model;

import java.util.ArrayList;
import java.util.List;

//动态数据
public class DataDynamic extends AppData {

    public Long RequestTime = 0L;
    public Integer IsNull = 1;
    public List<DataDynamicItem> items = new ArrayList<>();
}
