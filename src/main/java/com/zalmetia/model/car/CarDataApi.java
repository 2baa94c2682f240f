/*
 * Lazily parses the inherited Config JSON into a cached CarWebConfig.
 */
package com.zalmetia.model.car;

import com.zalmetia.json.JsonManager;
import com.zalmetia.model.DataApi;
import com.zalmetia.validation.Validation;

/**
 * 车辆Api配置
 *
 */
public class CarDataApi extends DataApi{
    private CarWebConfig carWebConfig;

    public CarWebConfig getCarWebConfig() {
        // A blank Config gives null, which is not cached, so later calls check again; a parsed
        // value is kept.
        if (carWebConfig == null) {
            if (Validation.isBlank(this.Config)) {
                this.carWebConfig = null;
            } else {
                this.carWebConfig = JsonManager.fromJson(this.Config, CarWebConfig.class);
            }
        }
        return carWebConfig;
    }
}
