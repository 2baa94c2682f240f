/*
 * Creates threads named with a fixed prefix and a running count, each set to the daemon flag given
 * at construction. TaskExecutor uses it to name its single worker thread.
 */
package com.hihonor.adsdk.common.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带线程名称的线程工厂类
 */
public class NamedThreadFactory implements ThreadFactory {

    private static final String SEPARATOR = "_";
    private final String namePrefix;
    private final boolean daemon;
    /**
     * Starts at 1 and is atomic, so concurrent newThread calls get distinct numbers. For example,
     * prefix "AdBiz" yields "AdBiz_1", then "AdBiz_2".
     */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    /**
     * 初始化{@link NamedThreadFactory}
     *
     * @param namePrefix 指定的线程名前缀
     * @param daemon     是否守护线程
     */
    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    /**
     * 重写{@link ThreadFactory#newThread(Runnable)}方法，
     * 建立新线程
     *
     * @param runnable  指定的{@link Runnable}对象
     * @return  指定{@link Runnable}对象的{@link Thread}
     */
    @Override
    public Thread newThread(Runnable runnable) {
        String threadName = namePrefix + SEPARATOR + threadCounter.getAndIncrement();
        Thread thread = new Thread(runnable, threadName);
        thread.setDaemon(daemon);
        return thread;
    }

}
