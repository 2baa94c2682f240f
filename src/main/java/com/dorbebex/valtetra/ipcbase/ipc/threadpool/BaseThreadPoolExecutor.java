/*
 * Lazily creates one shared fixed-size thread pool. The pool is built when getInstance first
 * touches SingletonHolder and the JVM initializes that class's static fields, which happens once
 * and is thread-safe.
 */
package com.dorbebex.valtetra.ipcbase.ipc.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BaseThreadPoolExecutor {

    public static ExecutorService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder{
        /**
         * Twice the processor count plus one; with 4 processors this gives 9 threads.
         */
        private static final int corePoolSize = Runtime.getRuntime().availableProcessors()*2+1;
        private static final int maximumPoolSize = corePoolSize;
        private static final Long keepAliveTime = 1L;
        private static final TimeUnit unit = TimeUnit.HOURS;
        /**
         * Core and maximum sizes are equal and the LinkedBlockingQueue is unbounded, so the pool
         * never grows past corePoolSize and extra tasks wait in the queue. Core threads are not
         * timed out, so the one-hour keep-alive does not shrink the pool.
         */
        private static ThreadPoolExecutor executor=new ThreadPoolExecutor(maximumPoolSize,maximumPoolSize,keepAliveTime
                ,unit,new LinkedBlockingQueue<>(), Executors.defaultThreadFactory());
        private static final ExecutorService INSTANCE = executor;

        private SingletonHolder() {}
    }
}
