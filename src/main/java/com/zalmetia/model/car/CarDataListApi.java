/*
 * Car data group holding a list of CarDataApi entries, initially empty.
 */
package com.zalmetia.model.car;

import java.util.ArrayList;
import java.util.List;

public class CarDataListApi implements CarDataGroupApi {
    public List<CarDataApi> carDataApis = new ArrayList<>();
}
