package com.hihonor.adsdk.base.intercept;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 时间窗口事件存储
 *
 */
public class EventWindow {
    private final ConcurrentLinkedQueue<Long> clicks = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<Long> impressions = new ConcurrentLinkedQueue<>();

    /**
     * 添加一次点击事件，contains the click time timestamp
     */
    public void addClick(long timestamp) {
        clicks.offer(timestamp);
    }

    /**
     * get number of recorded clicks
     *
     * @return click count
     */
    public int getClickCount() {
        // size() on ConcurrentLinkedQueue walks the whole queue, so the cost grows with the number
        // of entries.
        return clicks.size();
    }

    /**
     * get number of recorded impressions
     *
     * @return impression count
     */
    public int getImpressionCount() {
        return impressions.size();
    }

    /**
     * Evict expired click time timestamp
     *
     * @param maxAgeMs maximum age in milliseconds
     * @param now current time in milliseconds
     */
    public void evictExpiredClicks(long maxAgeMs, long now) {
        while (!clicks.isEmpty()) {
            Long time = clicks.peek();
            // Both queues are in arrival order, so eviction stops at the first entry still within
            // maxAgeMs; entries exactly maxAgeMs old are kept.
            if (time != null && now - time <= maxAgeMs) {
                break;
            }
            clicks.poll();
        }
    }

    /**
     * Add an Impression time timestamp.
     */
    public void addImpression(long timestamp) {
        impressions.offer(timestamp);
    }

    /**
     * Evict expired impression time timestamp
     *
     * @param maxAgeMs maximum age in milliseconds
     * @param now current time in milliseconds
     */
    public void evictExpiredImpressions(long maxAgeMs, long now) {
        while (!impressions.isEmpty()) {
            Long time = impressions.peek();
            if (time != null && now - time <= maxAgeMs) {
                break;
            }
            impressions.poll();
        }
    }

    /**
     * Clear all recorded clicks and impressions.
     */
    public void clear() {
        clicks.clear();
        impressions.clear();
    }
}
