package com.zalmetia.model.app;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 应用版本
 */
public class AppVersion implements Serializable {
    /**
     * 应用版本Id
     */
    public String VersionId;
    /**
     * 应用名称
     */
    public String AppName;
    /**
     * 应用版本号
     */
    public String VersionName;
    /**
     * 应用Id
     */
    public String AppId;
    /**
     * 应用描述
     */
    public String AppSummary;
    /**
     * 应用简介
     */
    public String AppDescription;
    /**
     * 应用图标
     */
    public String AppLogo;
    /**
     * 应用文件名
     */
    public String AppFileName;
    /**
     * App路径
     */
    public String AppPath;
    /**
     * App大小
     */
    public Double AppSize;
    /**
     * 更新内容
     */
    public String UpdateLog;
    /**
     * 是否强制更新，0：否，1：是
     */
    public int IsForceUpdate;

    /**
     * 创建时间
     */
    public Date CreateDate ;
    /**
     * 更新时间
     */
    public Date ModifyDate ;

    //#region Api实体扩展字段
    /**
     * 是否服务端下载
     */
    public boolean isServerDownload;
    /**
     * 应用图片
     */
    public List<AppPicture> pictures;
    /**
     * 应用市场
     */
    public List<AppVersionMarket> markets;
    //#endregion
}
