package com.hihonor.adsdk.base.util;

/**
 * 包名定义
 */
public class PackageNames {

    /**
     * 帐号包名
     */
    public static final String ACCOUNT_PACKAGE = "com.hihonor.id";

    /**
     * 短信包名
     */
    public static final String ADS_PACKAGE = "com.hihonor.mms.ads";
}
