package com.zalmetia;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zalmetia";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "TengXun";
    public static final int VERSION_CODE = 355;
    public static final String VERSION_NAME = "4.54";
}
