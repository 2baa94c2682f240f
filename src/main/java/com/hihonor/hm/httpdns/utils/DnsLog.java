/*
 * Static wrappers send every debug, info, warn and error call, with or without a throwable, to one
 * module logger named "HttpDns". Calling setEnabled or setDevLogger therefore changes how all of
 * this module's logging behaves at once.
 */
package com.hihonor.hm.httpdns.utils;

import com.hihonor.hm.common.log.DevLogger;
import com.hihonor.hm.common.log.ModuleLogger;

/**
 * DNS日志打印类
 */
public class DnsLog {
    /**
     * Static final, so every caller in the process goes through this one instance and shares its
     * enabled flag and developer logger.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("HttpDns");

    public static void d(String tag, String message) {
        SLOGGER.d(tag, message);
    }

    public static void e(String tag, String message) {
        SLOGGER.e(tag, message);
    }

    public static void i(String tag, String message) {
        SLOGGER.i(tag, message);
    }

    public static void setDevLogger(DevLogger logger) {
        SLOGGER.setDevLogger(logger);
    }

    public static void setEnabled(boolean isEnabled) {
        SLOGGER.setEnabled(isEnabled);
    }

    public static void w(String tag, String message) {
        SLOGGER.w(tag, message);
    }

    public static void d(String tag, String message, Throwable throwable) {
        SLOGGER.d(tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        SLOGGER.e(tag, message, throwable);
    }

    public static void i(String tag, String message, Throwable throwable) {
        SLOGGER.i(tag, message, throwable);
    }

    public static void w(String tag, String message, Throwable throwable) {
        SLOGGER.w(tag, message, throwable);
    }
}
