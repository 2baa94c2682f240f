package com.hihonor.adsdk.common.thread;

/**
 * 任务线程监听接口
 */
public interface ThreadMonitorListener {

    /**
     * 执行超时的{@link Runnable}类监听回调
     * @param taskName 执行超时的{@link Runnable}名称
     * @param waitTime 执行超时的{@link Runnable}等待时间
     * @param executeTime 执行超时{@link Runnable}执行时间
     * @param waitLimit 设置最大的等待时间
     * @param executeLimit 设置最大的执行时间
     * @param handlerThreadName 指定{@link Runnable}的线程名称
     */
    void onSlowTask(String taskName, long waitTime, long executeTime, long waitLimit, long executeLimit,
                           String handlerThreadName);

    /**
     * 任务执行异常
     * @param exception 指定{@link Exception}对象
     * @param callbackName 发生异常的消息回调名称
     */
    void onException(Exception exception, String callbackName);

}
