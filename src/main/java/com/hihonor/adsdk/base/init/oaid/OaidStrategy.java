package com.hihonor.adsdk.base.init.oaid;

/**
 * Oaid 获取策略接口
 * - 开放平台设备: HnCustomController
 * - 荣耀平台设备: IdInfoManager 初始化获取
 */
public interface OaidStrategy {

    /**
     * 获取策略类型
     */
    int getType();

    /**
     * 获取 OAID
     */
    String getOaid();
}
