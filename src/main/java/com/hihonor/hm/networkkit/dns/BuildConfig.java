package com.hihonor.hm.networkkit.dns;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String BUILD_TYPE = "release";

    /**
     * 组件名称
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.hm.networkkit.dns";

    /**
     * 是否是debug模式
     */
    public static final boolean DEBUG = false;

    /**
     * 当前组件的版本号
     */
    public static final String CONTAINER_VERSION = "1.11.2";

}
