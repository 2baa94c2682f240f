package com.hihonor.hm.remoteconfigcore;

/**
 * @ClassName: Constants.
 */
public final class Constants {
    /**
     * Tag for every error this SDK writes to the Android log.
     */
    public static final String TAG = "RemoteConfigManager";

    /**
     * SP_KEY_MD5 is the consts used to indicate the parameter SP_KEY_MD5 in SharedPreferences.
     */
    public static final String SP_KEY_MD5 = "remoteconfig-params-md5";

    /**
     * SP_KEY_AAID is the consts used to indicate the parameter SP_KEY_AAID in SharedPreferences.
     */
    public static final String SP_KEY_AAID = "aaid";

    /**
     * SP_KEY_LAST_REQ_TIME is the consts used to indicate the parameter SP_KEY_LAST_REQ_TIME in SharedPreferences.
     */
    public static final String SP_KEY_LAST_REQ_TIME = "last-request-timestamp";

    /**
     * SP_KEY_CACHE_VERSION is the consts used to indicate the parameter SP_KEY_CACHE_VERSION in SharedPreferences.
     */
    public static final String SP_KEY_CACHE_VERSION = "cacheVersion";

    /**
     * REMOTE_CONFIG_SERVER_NAME is the name of the RemoteConfig server.
     */
    public static final String REMOTE_CONFIG_SERVER_NAME = "com.hihonor.hm.remoteConfig";

    /**
     * TRACKHOST is the consts used to indicate the parameter TrackHost in RemoteConfig.
     */
    public static final String TRACK_KEY = "TRACKHOST";

    /**
     * REMOTECONFIG is the consts used to indicate the parameter ADDRESS_KEY in RemoteConfig.
     */
    public static final String ADDRESS_KEY = "REMOTECONFIG";

    /**
     * SDK name.
     */
    public static final String sdkName = "remote-config-sdk";

    /**
     * sdk platform.
     */
    public static final String sdkPlatform = "Android";

    /**
     * sdk version.
     */
    public static final long sdkVersion = 100000000000L;

    /**
     * response code Ok.
     */
    public static final int RESPONSE_SUCCESS = 0;

    /**
     * Default cache duration in milliseconds.
     */
    public static final int DEFAULT_CACHE_DURATION = 3600000 / 2;

    /**
     * SQLite file that holds the fetched configuration items.
     */
    public static final String mDatabaseName = "RemoteConfig.db";

    /**
     * Raising this number makes the database helper run its upgrade path on existing installs.
     */
    public static final int mDatabaseVersion = 3;

    public static final String mTableName = "RemoteConfigs";

    public static final String COLUMN_PACKAGE_NAME = "packageName";

    public static final String COLUMN_CONFIG_KEY = "configKey";

    public static final String COLUMN_CONFIG_VALUE = "configValue";

    public static final String COLUMN_GROUP_NAME = "groupName";

    /**
     * Event identifier under which fetch outcomes are reported; the KEY_ constants below name the
     * fields of that event.
     */
    public static final String EVENT_ID_FETCH = "885605010001";

    /**
     * Event field names; a change here changes the keys the receiving side must look for.
     */
    public static final String KEY_FETCH_CONFIG_APP_NAME =
            "fetch_config_app_name";

    public static final String KEY_MAGIC_VERSION = "magic_os_version";

    public static final String KEY_MODEL = "model";

    public static final String KEY_ANDROID_VERSION = "android_version";

    public static final String KEY_FETCH_CONFIG_NET_STATUS_CODE =
            "fetch_config_net_status_code";

    public static final String KEY_FETCH_CONFIG_SERVICE_CODE =
            "fetch_config_service_code";

    public static final String KEY_FETCH_CONFIG_ERROR_MESSAGE =
            "fetch_config_error_message";

    public static final String KEY_IS_CONFIG_FROM_CACHE =
            "is_config_from_cache";

    public static final String KEY_REMOTE_CONFIG_SDK_VERSION =
            "remote_config_sdk_version";

    public static final String KEY_START_REQ_TIME =
            "start_req_time";

    /**
     * Paired with KEY_START_REQ_TIME so the duration of a request can be derived.
     */
    public static final String KEY_END_REQ_TIME = "end_req_time";

    /**
     * Holds only constants and is never instantiated.
     */
    private Constants() {
    }
}
