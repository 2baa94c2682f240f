/*
 * Response body pairing a DynamicCode result with the SpaceUser returned alongside it.
 */
package com.zalmetia.http.response;

import com.zalmetia.model.dynamic.DynamicCode;
import com.zalmetia.model.dynamic.SpaceUser;

/**
 * 添加商品详情数据格式
 */
public class DynamicCodeAddResponse {
    public DynamicCode code;//处理动态内容数据
    public SpaceUser spaceUser;
}
