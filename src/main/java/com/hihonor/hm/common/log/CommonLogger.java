/*
 * Gives the whole SDK one static logging entry point: every d, i, w and e call, with or without a
 * Throwable, is passed unchanged to a single shared ModuleLogger created with the module name
 * "Common". Because that logger is shared, setDevLogger and setEnabled change the output for every
 * caller in the process, not only for the one that calls them.
 */
package com.hihonor.hm.common.log;

/**
 * CommonLogger是通用日志工具，它提供了统一的日志接口和可配置的不同级别的日志。
 * <br/>它也建议SDK的所有组件都用它来记录自己的日志，以便于统一管理。
 */
public final class CommonLogger {
    /**
     * Created once when the class loads; every static method writes through this same instance.
     */
    private static final ModuleLogger SLOGGER = new ModuleLogger("Common");
    
    public static void d(String tag, String msg) {
        SLOGGER.d(tag, msg);
    }
    
    public static void e(String tag, String msg) {
        SLOGGER.e(tag, msg);
    }
    
    public static void i(String tag, String msg) {
        SLOGGER.i(tag, msg);
    }
    
    /**
     * 设置开发日志的输出实现。
     *
     * @param devLogger 日志输出实现。
     */
    public static void setDevLogger(DevLogger devLogger) {
        SLOGGER.setDevLogger(devLogger);
    }
    
    /**
     * 设置日志是否已开启。
     * <br/>日志开启后会打印{@linkplain #d(String, String)} {@linkplain #i(String, String)}
     * 与{@linkplain #e(String, String)}。
     *
     * @param enabled true 表示开启，否则表示关闭。
     */
    public static void setEnabled(boolean enabled) {
        SLOGGER.setEnabled(enabled);
    }
    
    public static void w(String tag, String msg) {
        SLOGGER.w(tag, msg);
    }
    
    public static void d(String tag, String msg, Throwable exception) {
        SLOGGER.d(tag, msg, exception);
    }
    
    public static void e(String tag, String msg, Throwable exception) {
        SLOGGER.e(tag, msg, exception);
    }
    
    public static void i(String tag, String msg, Throwable exception) {
        SLOGGER.i(tag, msg, exception);
    }
    
    public static void w(String tag, String msg, Throwable exception) {
        SLOGGER.w(tag, msg, exception);
    }
}
