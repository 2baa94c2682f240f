package com.zalmetia.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Group that holds several entries in a list, which starts empty; DataApi is a type parameter.
 */
public class DataListApi<DataApi> implements DataGroupApi<DataApi> {
    public List<DataApi> dataApis = new ArrayList<>();
}
