/*
 * Reorders a host's IP list by measured reachability delay, doing the measuring in the background
 * and writing the sorted order to the DNS database. preferIps does not wait for the race: when a
 * host has two or more IPs and its last race started more than refreshInterval ago, a new thread
 * probes every IP in parallel with InetAddress.isReachable, sorts by delay and stores the order
 * through DnsDao. raceTimes, shared by all callers, records when each host's last race started.
 */
package com.hihonor.hm.networkkit.strategies;

import com.hihonor.hm.httpdns.db.DnsDao;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * IP Race.
 * 在后台对IP进行竞速，按延迟排序后更新缓存。
 */
public class IPRace implements IpsHandler {
    private static final String TAG = "IPRace";

    /**
     * Per-host start time of the last race in epoch milliseconds; a missing entry counts as 0, so
     * a host's first call with two or more IPs always starts a race.
     */
    private final ConcurrentHashMap<String, Long> raceTimes = new ConcurrentHashMap<>();
    /**
     * Default 10 minutes (600000 ms); a host is raced again only after more than this has passed
     * since its last race started.
     */
    private long refreshInterval = TimeUnit.MINUTES.toMillis(10);
    public IPRace() {
    }

    @Override
    public List<String> preferIps(String host, List<String> ips) {
        return new ArrayList<>(getBestIps(host, ips));
    }

    /**
     * 设置每次竞速的间隔时间。
     *
     * @param interval 间隔时间
     * @param timeUnit 时间单位
     */
    public void setRefreshInterval(long interval, TimeUnit timeUnit) {
        this.refreshInterval = timeUnit.toMillis(interval);
    }

    /**
     * Empty input gives an immutable empty list, and a single IP is returned in a copy without any
     * race.
     */
    private List<String> getBestIps(String host, List<String> ips) {
        if (ips.size() == 0) {
            return Collections.emptyList();
        }
        List<String> sortedIps = new ArrayList<>(ips);
        if (ips.size() > 1) {
            Long cachedDelayIps = raceTimes.get(host);
            if (cachedDelayIps == null) {
                cachedDelayIps = 0L;
            }
            long time = System.currentTimeMillis() - cachedDelayIps;
            if (time > refreshInterval) {
                // The start time is recorded before the thread starts, so calls arriving during
                // the race do not start another one for that host.
                raceTimes.put(host, System.currentTimeMillis());
                new Thread(() -> {
                    // One pool thread per IP lets all probes run at once, each bounded by about
                    // the 1000 ms reach timeout; the pool is shut down in finally.
                    ExecutorService executor = Executors.newFixedThreadPool(sortedIps.size());
                    try {
                        List<Future<PingResult>> resultList = executor.invokeAll(createTasks(sortedIps));

                        List<PingResult> results = new ArrayList<>();
                        for (Future<PingResult> pingResult : resultList) {
                            results.add(pingResult.get());
                        }
                        // Sorts by ascending delay; for example, delays 40, 1000 and 15 give the
                        // order 15, 40, 1000, so unreachable IPs end up with the slowest.
                        Collections.sort(results);
                        sortedIps.clear();
                        for (PingResult result : results) {
                            sortedIps.add(result.ip);
                        }
                        NKLogger.d(TAG, "IP race done. update cache.");
                        DnsDao.getInstance().updateIps(host, sortedIps);
                    } catch (ExecutionException e) {
                        DnsLog.w(TAG, "getBestIp: " + e.getMessage(), e);
                    } catch (InterruptedException e) {
                        DnsLog.w(TAG, "getBestIp: " + e.getMessage(), e);
                    } finally {
                        executor.shutdown();
                    }
                }).start();
            }
        }
        return sortedIps;
    }

    private List<IPRaceTask> createTasks(List<String> ips) {
        List<IPRaceTask> result = new ArrayList<>();
        for (String ip : ips) {
            result.add(new IPRaceTask(ip));
        }
        return result;
    }

    private static class IPRaceTask implements Callable<IPRace.PingResult> {
        private static final String TASK_TAG = "IPRaceTask";

        private static final int REACH_TIMEOUT = 1000;
        private final String ip;

        public IPRaceTask(String ip) {
            this.ip = ip;
        }
        /**
         * 检测ip，同步阻塞直到结束 .
         * 如果结果为不通，那么通常耗时为超时时间。
         *
         * @return 结果
         */
        @Override
        public PingResult call() {
            PingResult result = new PingResult();
            result.ip = ip;
            try {
                long time = System.currentTimeMillis();
                boolean success = InetAddress.getByName(ip).isReachable(REACH_TIMEOUT);
                long delayTime = System.currentTimeMillis() - time;
                result.success = success;
                // A failed probe, like an IOException below, records REACH_TIMEOUT as its delay,
                // so a failure never ranks ahead of a faster success.
                result.delayMs = success ? delayTime : REACH_TIMEOUT;
                NKLogger.d(TASK_TAG, "IP:" + ip + ",success:" + result.success + ",delayMs:" + result.delayMs);
            } catch (IOException e) {
                NKLogger.e(TASK_TAG, "IP (" + ip + ") 竞速失败: " + e);
                result.success = false;
                result.delayMs = REACH_TIMEOUT;
            }
            return result;
        }
    }

    private static class PingResult implements Comparable<PingResult> {
        String ip;
        long delayMs;
        boolean success;

        @Override
        public int compareTo(PingResult o) {
            return (int) (this.delayMs - o.delayMs);
        }
    }
}
