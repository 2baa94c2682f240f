package com.hihonor.hm.common.load.interfaces;

/**
 * 加载配置接口
 *
 */
public interface ILoadConfig {
    /**
     * 获取指定key配置在Assets目录的json文件名称
     *
     * @return 获取指定key配置在Assets目录的json文件名称 返回null 则直接不取值
     */
    String getLoadFileConfigName();

    /**
     * 根据这个key获取内存的配置
     *
     * @return 根据这个key获取内存的配置
     */
    String getJSONConfigKey();

    /**
     * 是否使用远程加载，默认不使用
     *
     * @return 是否使用远程加载
     */
    boolean isEnableRemote();

    /**
     * 获取远程配置ID 如果没有 则获取AppId 请注意：如果某些组件要加载远程配置参数，不要混淆 也不能指定类名
     *
     * @return 获取远程配置ID
     */
    String getRemoteAppId();

    /**
     * 远程加载密钥，对称秘钥 如果没有 则获取appSecret
     *
     * @return 远程加载密钥
     */
    String getRemoteSecret();

    /**
     * 获取远程加载超时时间
     *
     * @return 远程加载超时时间
     */
    int getRemoteTimeout();

    /**
     * 通过配置中心获取到远程配置参数
     *
     * @return 远程配置获取接口
     */
    ILoadRemoteParam getILoadRemoteParam();

    /**
     * 获取远程配置对应能力key
     *
     * @return 获取远程配置对应能力key key(确定是否打开远程参数)
     */
    String getRemoteConfigKey();

    /**
     * 如果开启远程使用版本来指定 package 不为空则 使用包给定包名 为空则获取 组件对应的包路径
     *
     * @return 确定包名的包路径
     */
    String getRemotePackageName();

    /**
     * 如果开启远程获取 获取版本【如果需要指定版本 则使用 getRemotePackageName ，null不返回】
     *
     * @return 如果开启远程获取 获取版本【如果需要指定版本 则使用 getRemotePackageName，null不返回】
     */
    String getRemoteVersionName();

    /**
     * 获取灰度版本环境
     *
     * @return test或者null
     */
    String getManualEnvType();
}
