package com.hihonor.hm.common.load.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * 配置参数解析接口
 *
 */
public interface IConfigParamParser {

    /**
     * 通过assets加载json 然后JSON内部把大括号获取
     *
     * @param context Context
     * @return JSONObject
     * @throws Exception 加载错误异常
     */
    JSONObject loadJsonConfig(Context context) throws Exception;

    /**
     * 返回组件内部的json配置文件
     *
     * @param context context
     * @param configKey 组件key
     * @return 组件内部的json配置文件
     */
    JSONObject getComponentConfigJson(Context context, String configKey)
            throws Exception;

    /**
     * 是否从远程参数加载
     *
     * @param config ILoadConfig
     */
    void setEnableLoadConfig(ILoadConfig config);
}
