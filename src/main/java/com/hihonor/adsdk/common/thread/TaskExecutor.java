package com.hihonor.adsdk.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单线程任务执行器
 */
public class TaskExecutor {

    private final ExecutorService executor;

    /**
     * 初始化{@link TaskExecutor}队列
     *
     * @param namePrefix    指定的线程名前缀
     * @param daemon    是否为守护线程
     */
    public TaskExecutor(String namePrefix, boolean daemon) {
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(namePrefix, daemon));
    }

    /**
     * 添加任务处理
     *
     * @param runnable {@link Runnable}对象
     */
    public void execute(Runnable runnable) {
        // Tasks go to a single thread and run one at a time in submission order.
        if (executor != null) {
            executor.execute(runnable);
        }
    }

}
