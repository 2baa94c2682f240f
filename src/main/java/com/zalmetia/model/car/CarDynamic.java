package com.zalmetia.model.car;

import com.zalmetia.model.DataDynamic;

/**
 * 车辆动态
 *
 */
public class CarDynamic extends DataDynamic {
    //#region 附加内容

    /**
     * Vin码
     */
    public String Vin;
    //#endregion
}
