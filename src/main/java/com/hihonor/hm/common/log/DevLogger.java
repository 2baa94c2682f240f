/*
 * Lets callers choose where developer logs go; DEFAULT formats one line and writes it through the
 * Android Log class.
 */
package com.hihonor.hm.common.log;

import android.util.Log;

/**
 * 面向开发的日志工具接口。<br/>
 *
 */
public interface DevLogger {
    /**
     * 默认的日志实现，使用 {@linkplain Log}进行日志打印
     */
    DevLogger DEFAULT = new DevLogger() {
        @Override
        public void println(int priority, String moduleName, String tag, String msg, Throwable tr) {
            // Builds "[tag]:msg", or just "[tag]" when msg is null; for tag "Net" and msg "ok" the
            // text is "[Net]:ok". A Throwable adds a newline and its full stack trace.
            String finalMessage;
            StringBuilder sb = new StringBuilder();
            sb.append('[').append(tag).append(']').append(msg == null ? "" : ":" + msg);
            if (tr == null) {
                finalMessage = sb.toString();
            } else {
                String stackTraceString = Log.getStackTraceString(tr);
                sb.append('\n').append(stackTraceString);
                finalMessage = sb.toString();
            }
            // moduleName, not tag, is used as the Android log tag.
            Log.println(priority, moduleName, finalMessage);
        }
    };
    
    /**
     * 打印开发日志
     *
     * @param priority   日志级别
     * @param moduleName 模块名称
     * @param tag        日志TAG
     * @param msg        日志内容
     * @param tr         错误日志时，错误相关信息
     */
    void println(int priority, String moduleName, String tag, String msg, Throwable tr);
}
