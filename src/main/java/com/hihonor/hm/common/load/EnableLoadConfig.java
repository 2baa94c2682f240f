/*
 * Holds the settings that steer configuration loading: whether to try remote loading, the asset
 * file name and array key for the local path, remote connection parameters and an optional remote
 * loader. Setters return this, so an instance can be built in one chained expression. It is then
 * passed to ConfigParamsParser.setEnableLoadConfig, which reads the loader and hands this object
 * back to it. Getters return the stored fields as they are, without validation.
 */
package com.hihonor.hm.common.load;

import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;

/**
 * 描述：远程配置的配置信息类
 * <p>
 */
public class EnableLoadConfig implements ILoadConfig {
    /**
     * Off by default, so a fresh instance makes ConfigParamsParser read only the asset file.
     */
    private boolean isEnableRemote = false;
    /**
     * Zero until set; this class gives no unit for it.
     */
    private int remoteTimeout = 0;
    private String remoteAppId;
    private String remoteSecret;
    private String remoteConfigKey;
    /**
     * Asset path opened by ConfigParamsParser; null until set.
     */
    private String loadFileConfigName;
    /**
     * Key of the JSON array that getComponentConfigJson searches for named components.
     */
    private String JSONConfigKey;
    private String remotePackageName;
    private String remoteVersionName;
    private String manualEnvType;

    /**
     * Optional; when it is null, ConfigParamsParser skips remote loading even if isEnableRemote
     * returns true.
     */
    private ILoadRemoteParam iLoadRemoteParam;

    @Override
    public ILoadRemoteParam getILoadRemoteParam() {
        // ConfigParamsParser reads this only when the config is installed, so a loader set later
        // does not reach that parser.
        return iLoadRemoteParam;
    }

    /**
     * 获取JSONConfigKey
     *
     * @return JSONConfigKey
     */
    @Override
    public String getJSONConfigKey() {
        return JSONConfigKey;
    }

    /**
     * 获取LoadFileConfigName
     *
     * @return LoadFileConfigName
     */
    @Override
    public String getLoadFileConfigName() {
        return loadFileConfigName;
    }

    /**
     * 获取ManualEnvType
     *
     * @return ManualEnvType
     */
    @Override
    public String getManualEnvType() {
        return manualEnvType;
    }

    /**
     * 获取RemoteAppId
     *
     * @return RemoteAppId
     */
    @Override
    public String getRemoteAppId() {
        return remoteAppId;
    }

    /**
     * 获取RemoteConfigKey
     *
     * @return RemoteConfigKey
     */
    @Override
    public String getRemoteConfigKey() {
        return remoteConfigKey;
    }

    /**
     * 获取PackageName
     *
     * @return PackageName
     */
    @Override
    public String getRemotePackageName() {
        return remotePackageName;
    }

    /**
     * 获取RemoteSecret
     *
     * @return RemoteSecret
     */
    @Override
    public String getRemoteSecret() {
        return remoteSecret;
    }

    /**
     * 获取RemoteTimeout
     *
     * @return RemoteTimeout
     */
    @Override
    public int getRemoteTimeout() {
        return remoteTimeout;
    }

    /**
     * 获取VersionName
     *
     * @return VersionName
     */
    @Override
    public String getRemoteVersionName() {
        return remoteVersionName;
    }

    /**
     * 获取EnableRemote
     *
     * @return EnableRemote
     */
    @Override
    public boolean isEnableRemote() {
        // Checked together with the loader on each loadJsonConfig call made before the cache is
        // filled.
        return isEnableRemote;
    }

    /**
     * 设置EnableRemote
     *
     * @param enableRemote 远程拉取开关
     */

    public EnableLoadConfig setEnableRemote(boolean enableRemote) {
        // Returns this for chaining, as every setter in this class does.
        isEnableRemote = enableRemote;
        return this;
    }

    /**
     * 设置JSONConfigKey
     *
     * @param JSONConfigKey key值
     */

    public EnableLoadConfig setJSONConfigKey(String JSONConfigKey) {
        // Must name an array present in the loaded config, or the component lookup throws.
        this.JSONConfigKey = JSONConfigKey;
        return this;
    }

    /**
     * 设置LoadFileConfigName
     *
     * @param loadFileConfigName 本地文件名称
     */

    public EnableLoadConfig setLoadFileConfigName(String loadFileConfigName) {
        // The name is passed to the asset manager, so it is a path inside the app's assets.
        this.loadFileConfigName = loadFileConfigName;
        return this;
    }

    /**
     * 设置ManualEnvType
     *
     * @param manualEnvType 本地配置的环境变量
     */

    public EnableLoadConfig setManualEnvType(String manualEnvType) {
        this.manualEnvType = manualEnvType;
        return this;
    }

    /**
     * 设置RemoteAppId
     *
     * @param remoteAppId 远程配置的appid
     */

    public EnableLoadConfig setRemoteAppId(String remoteAppId) {
        this.remoteAppId = remoteAppId;
        return this;
    }

    /**
     * 设置RemoteConfigKey
     *
     * @param remoteConfigKey 远程配置key
     */

    public EnableLoadConfig setRemoteConfigKey(String remoteConfigKey) {
        this.remoteConfigKey = remoteConfigKey;
        return this;
    }

    /**
     * 设置remotePackageName
     *
     * @param remotePackageName 远程配置packageName
     */
    public EnableLoadConfig setRemotePackageName(String remotePackageName) {
        this.remotePackageName = remotePackageName;
        return this;
    }

    /**
     * 设置RemoteSecret
     *
     * @param remoteSecret 远程配置的secret
     */

    public EnableLoadConfig setRemoteSecret(String remoteSecret) {
        this.remoteSecret = remoteSecret;
        return this;
    }

    /**
     * 设置RemoteTimeout
     *
     * @param remoteTimeout 远程配置的超时时长
     */

    public EnableLoadConfig setRemoteTimeout(int remoteTimeout) {
        // No range check; zero or negative values are stored as given.
        this.remoteTimeout = remoteTimeout;
        return this;
    }

    /**
     * 设置RemoteVersionName
     *
     * @param remoteVersionName 远程配置查询版本号
     */

    public EnableLoadConfig setRemoteVersionName(String remoteVersionName) {
        this.remoteVersionName = remoteVersionName;
        return this;
    }

    /**
     * Call this before installing the config, because the parser takes the loader only at that
     * moment.
     */
    public EnableLoadConfig setiLoadRemoteParam(ILoadRemoteParam iLoadRemoteParam) {
        this.iLoadRemoteParam = iLoadRemoteParam;
        return this;
    }
}
