/*
 * Car dynamic item that records which API filled it.
 */
package com.zalmetia.model.car;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.DataDynamicItem;

/**
 * 车辆动态
 *
 */
public class CarDynamicItem extends DataDynamicItem {
    /**
     * Vin码
     */
    public String Vin;

    public String CarApiCode;

    //#region 关联实体对象
    /**
     * 车辆(非保存，仅接收数据使用)
     */
    public Car car;
    //#endregion

    @Override
    public void full(DataApi api) {
        // Runs the base fill first, then keeps the source API's code on this item.
        super.full(api);
        this.CarApiCode = api.ApiCode;
    }
}
