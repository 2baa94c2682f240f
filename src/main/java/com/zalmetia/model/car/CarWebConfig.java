package com.zalmetia.model.car;

import com.zalmetia.model.WebConfig;

/**
 * 车辆网页Api配置
 *
 */
public class CarWebConfig extends WebConfig {
}
