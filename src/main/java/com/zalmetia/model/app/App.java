package com.zalmetia.model.app;

import java.io.Serializable;

/**
 * 应用
 */
public class App implements Serializable {
    /**
     * 应用Id
     */
    public String AppId;
    /**
     * 应用包名
     */
    public String AppPackage;
    //#region 关联

    /**
     * 关联当前版本
     */
    public AppVersion lastedVersion;
    //#endregion

    /**
     * 下载数
     */
    public Integer DownloadCount;

}
