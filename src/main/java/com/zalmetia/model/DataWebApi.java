package com.zalmetia.model;

/**
 * Group that holds a single entry, null until assigned; DataApi is a type parameter.
 */
public class DataWebApi<DataApi> implements DataGroupApi<DataApi> {
    public DataApi dataApi;
}
