package com.zalmetia.model;

/**
 * Empty marker interface; DataApi here is a type parameter, not the class.
 */
public interface DataGroupApi<DataApi> {
}
