package com.hihonor.hm.networkkit.strategy;

import android.content.Context;

import org.json.JSONObject;

/**
 * 策略接口
 */
public interface IStrategy {

    /**
     * 获取策略名称
     *
     * @return 获取策略名称
     */
    String getName();

    /**
     * 根据json配置构造当前策略对象
     *
     * @param context 上下文
     * @param obj     对应策略配置
     * @return 当前策略
     */
    IStrategy build(Context context, JSONObject obj);
}
