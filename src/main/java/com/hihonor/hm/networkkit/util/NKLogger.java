package com.hihonor.hm.networkkit.util;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;

/**
 * networkKit封装的日志工具
 */
public final class NKLogger {
    /**
     * Every static method forwards to this one shared ModuleLogger, so enabling, disabling or
     * swapping the dev logger affects all NetworkKit log calls at once.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("NetworkKit");

    /**
     * debug日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     */
    public static void d(String tag, String value) {
        SLOGGER.d(tag, value);
    }

    /**
     * error日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     */
    public static void e(String tag, String value) {
        SLOGGER.e(tag, value);
    }

    /**
     * info日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     */
    public static void i(String tag, String value) {
        SLOGGER.i(tag, value);
    }

    /**
     * 设置开发者日志
     *
     * @param logger 日志打印
     */
    public static void setDevLogger(DevLogger logger) {
        // Applies process-wide, because the logger is static, so a later call replaces the logger
        // set by an earlier one.
        SLOGGER.setDevLogger(logger);
    }

    /**
     * 控制日志的开启和关闭
     *
     * @param enabled 是否开启日志
     */
    public static void setEnabled(boolean enabled) {
        // Called from NetworkConfigParser.initConfig with the config's enableLogger flag, so a
        // later call here overrides the file setting.
        SLOGGER.setEnabled(enabled);
    }

    /**
     * warn日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     */
    public static void w(String tag, String value) {
        SLOGGER.w(tag, value);
    }


    /**
     * debug日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     * @param error 日志输出异常
     */
    public static void d(String tag, String value, Throwable error) {
        SLOGGER.d(tag, value, error);
    }

    /**
     * error日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     * @param error 日志输出异常
     */
    public static void e(String tag, String value, Throwable error) {
        SLOGGER.e(tag, value, error);
    }

    /**
     * info日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     * @param error 日志输出异常
     */
    public static void i(String tag, String value, Throwable error) {
        SLOGGER.i(tag, value, error);
    }

    /**
     * warn日志输出
     *
     * @param tag   tag
     * @param value 日志内容
     * @param error 日志输出异常
     */
    public static void w(String tag, String value, Throwable error) {
        SLOGGER.w(tag, value, error);
    }
}
