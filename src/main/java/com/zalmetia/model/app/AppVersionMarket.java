package com.zalmetia.model.app;

import java.io.Serializable;

/**
 * 应用版本市场
 *
 */
public class AppVersionMarket implements Serializable {
    /**
     * 应用市场
     */
    public AppMarket market;
    /**
     * App市场下载地址
     */
    public String AppMobileUrl;
}
