/*
 * Keeps one lazily created executor holder shared by the whole process. Resolution tasks passed to
 * submit run on a fixed pool of four threads, so up to four run at once. Report tasks passed to
 * submitReport run on a single thread, one at a time, in the order they were submitted.
 */
package com.hihonor.hm.httpdns.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DNS网络解析线程和上报线程
 */
public class DnsExecutor {
    private ExecutorService httpDnsExecutor;
    private ExecutorService reportDnsExecutor;
    /**
     * One counter feeds both thread factories, so the httpdns- and report- thread names draw
     * numbers from a single sequence.
     */
    private int index = 0;

    private DnsExecutor() {
        httpDnsExecutor = Executors.newFixedThreadPool(4, r -> {
            String name = "httpdns-" + index++;
            return new Thread(r, name);
        });
        reportDnsExecutor = Executors.newSingleThreadExecutor(r -> {
            String name = "report-" + index++;
            return new Thread(r, name);
        });
    }

    public static DnsExecutor getInstance() {
        return Inner.INSTANCE;
    }

    public void submit(Runnable task) {
        httpDnsExecutor.submit(task);
    }

    public void submitReport(Runnable task) {
        reportDnsExecutor.submit(task);
    }

    // 静态内部类实现懒加载 且保证线程安全
    private static class Inner {
        private static final DnsExecutor INSTANCE = new DnsExecutor();
    }

}
