/*
 * Shared constants for the IPC layer: intent actions and package names used to probe and bind
 * remote services, content provider URIs, status codes and messages for success, failure or
 * timeout, size limits, bundle keys and timeouts. ValteTraBaseSdkUtil pairs the action and package
 * strings to find out which service or provider is installed. ValteTraClient puts HOS_TIMEOUT on
 * each Request it builds.
 */
package com.dorbebex.valtetra.ipcbase.ipc.constants;

public final class IPCConstants {
    /**
     * Each action is probed together with a package name: the service-center action with
     * SERVICE_BIND_SERVICE_CENTER_PKG_NAME and the MMS action with SERVICE_BIND_MMS_PKG_NAME.
     */
    public static final String SERVICE_CENTER_SERVICE_ACTION = "com.hihonor.servicecenter.HosManagerService";
    public static final String MMS_SERVICE_ACTION = "com.hihonor.mms.MMSHosManagerService";
    // ipc 插件包名
    public static final String SERVICE_BIND_SERVICE_AWARENESS_PKG_NAME = "com.hihonor.awareness";
    public static final String SERVICE_BIND_SERVICE_BRAIN_PKG_NAME = "com.hihonor.brain";
    public static final String SERVICE_BIND_SERVICE_CENTER_PKG_NAME = "com.hihonor.servicecenter";
    /**
     * Probed with SERVICE_BIND_DATA_PULSE_ACTION; the brain package is probed with that same
     * action.
     */
    public static final String SERVICE_BIND_SERVICE_DATA_PULSE_PKG_NAME = "com.dorbebex.valtetra";
    public static final String SERVICE_BIND_MMS_PKG_NAME = "com.hihonor.id";
    /**
     * data pulse ipc
     **/
    public static final String SERVICE_BIND_DATA_PULSE_ACTION = "com.dorbebex.valtetra.ipcserver.IPCServerService";
    /**
     * no error
     **/
    public static final int CALL_SUCCESS_CODE = 200;
    /**
     * call data request failed
     */
    public static final String CALL_FAILED_MESSAGE = "failed";
    /**
     * request time out message
     **/
    public static final String CALL_TIME_OUT_MESSAGE = "request timeout";
    /**
     * request errors
     */
    public static final int REQUEST_TIME_OUT = 1014;
    /**
     * Apart from CALL_SUCCESS_CODE (200), the status codes here all lie between 1001 and 1016 with
     * no value repeated, so each code stands for one failure kind.
     */
    public static final int REQUEST_EXCEPTION = 1015;
    public static final int EXECUTOR_TASK_RUN_EXCEPTION = 1016;
    /**
     * server bind status
     **/
    public static final int SERVICE_ERROR_SERVICE_UN_BIND_EXCEPTION = 1010;
    public static final int SERVICE_ERROR_SERVICE_BIND_EXCEPTION = 1009;
    public static final int SERVICE_ERROR_SERVICE_CONNECT_FAILED = 1008;
    public static final int SERVICE_ERROR_SERVICE_NOT_EXIST = 1006;
    public static final int SERVICE_ERROR_CHECK_METHOD_DOES_NOT_EXIST = 1001;
    /**
     * Declared as a boxed Long, unlike HOS_TIMEOUT, so it is unboxed wherever a primitive long is
     * needed.
     */
    public static final Long SERVICE_BIND_TIME_OUT = 10000L;
    public static final int SERVICE_BIND_NULL = 1013;
    public static final int SERVICE_ERROR_SERVICE_BIND_TIME_OUT = 1011;
    /**
     * 参数大小
     **/
    public static final int SERVICE_ERROR_DATA_SIZE_TOO_LARGE = 1004;
    public static final int SERVICE_ERROR_DATA_IS_EMPTY = 1005;
    /**
     * Converts kilobytes to bytes: a DATA_MAX_KB of 50 corresponds to 50 × 1024 = 51,200 bytes.
     */
    public static final int DATA_KB_TO_BYTE = 1024;
    public static final int DATA_MAX_KB = 50;
    public static final int DATA_MAX_TRANSFER = 1000;
    /**
     * bundle 的key
     **/
    public static final String KEY_REMOTE_SCENE_BIZ_RES = "remoteSceneBizRes";
    /**
     * Bundle keys; the sender and the receiver must use exactly the same strings for a value to be
     * found.
     */
    public static final String KEY_IS_ZIP_EXPECTED = "isZipExpected";
    public static final String CALL_EXCEPTION_OCCURS_MESSAGE = "request an exception occurs";
    /**
     * Returned by ValteTraBaseSdkUtil.getCommonProviderUri: the service-center URI for provider
     * code "1" and the MMS URI for "0".
     */
    public static final String SERVICE_CENTER_HOS_CONTENT_PROVIDER = "content://com.hihonor.hosmananger.provider.HosCommonProvider/";
    public static final String MMS_HOS_CONTENT_PROVIDER = "content://com.hihonor.mms.provider.MMSHosCommonProvider/";

    public static final String SDK_VERSION = "sdkVersion";

    public static final String HOS_APP_NAME = "appName";
    /**
     * timeout
     */
    public static final long HOS_TIMEOUT = 15000L;
}
