/*
 * Car data group wrapping a single CarDataApi, null until assigned.
 */
package com.zalmetia.model.car;

public class CarDataWebApi implements CarDataGroupApi {
    public CarDataApi carDataApi;
}
