package com.hihonor.adsdk.base.intercept;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 曝光时间窗口
 *
 */
public class ImpressionWindow {

    private final ConcurrentLinkedQueue<Long> impressionTimes = new ConcurrentLinkedQueue<>();
    /**
     * Tracked apart from the queue, so it keeps its value when removeFirstImpression drains the
     * queue.
     */
    private volatile long lastImpressionTime = 0;

    /**
     * Add an impression.
     *
     * @param timestamp 曝光时间戳
     */
    public void addImpression(long timestamp) {
        impressionTimes.offer(timestamp);
        lastImpressionTime = timestamp;
    }

    /**
     * get num of impression
     *
     * @return get impressionTimes
     */
    public int getImpressionCount() {
        return impressionTimes.size();
    }

    /**
     * 获取首次曝光时间
     *
     * @return get first of impressionTimes
     */
    public long getFirstImpressionTime() {
        Long time = impressionTimes.peek();
        // Returns 0 for an empty queue, which callers cannot tell apart from a real timestamp of
        // 0.
        return time != null ? time : 0;
    }

    /**
     * get time of last impression.
     *
     * @return get time of last impression.
     */
    public long getLastImpressionTime() {
        return lastImpressionTime;
    }

    /**
     * Dequeue once (first in first out, used for window sliding).
     */
    public void removeFirstImpression() {
        impressionTimes.poll();
    }

    /**
     * Clear status
     */
    public void clear() {
        impressionTimes.clear();
        lastImpressionTime = 0;
    }
}
