package com.hihonor.hm.common.load.interfaces;

import android.content.Context;

import org.json.JSONObject;

/**
 * 远程参数获取接口
 *
 */
public interface ILoadRemoteParam {
    /**
     * 是否从远程参数加载
     *
     * @param configLoader ILoadConfig
     */
    void setEnableRemoteConfig(ILoadConfig configLoader);

    /**
     * 只负责获取远程配置 不做解析 在远程加载出现问题的时候 可以不做覆盖
     *
     * @param context 上下文
     * @return 远程配置参数
     * @throws Exception 获取问题时候抛出异常
     */
    JSONObject loadRemoteJsonConfig(Context context) throws Exception;
}
