package com.hihonor.adsdk.base.intercept;

import com.hihonor.adsdk.base.fakeclick.DetectResult;
import com.hihonor.adsdk.base.net.config.BlockingRuleProvider;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.common.log.Logger;

/**
 * 点击防刷记录器
 *
 */
public class ClickRecorder {
    private static final String TAG = "AdsClickRecord";

    private static volatile ClickRecorder instance;
    private final EventWindow window = new EventWindow();

    private ClickRecorder() {
    }

    /**
     * Acquire a singleton.
     */
    public static ClickRecorder getInstance() {
        if (instance == null) {
            synchronized (ClickRecorder.class) {
                if (instance == null) {
                    instance = new ClickRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Get click blocking rule
     */
    private ConfigResp.AdClickBlockingRule fetchClickRule() {
        return BlockingRuleProvider.getInstance().getClickBlockingRule();
    }

    /**
     * Check rule prerequisites
     * 
     * @return rule
     */
    private ConfigResp.AdClickBlockingRule getValidRule() {
        // Only a rule whose action is "DEGRADE" counts; with any other action, shouldIntercept,
        // recordClick and recordImpression all do nothing.
        ConfigResp.AdClickBlockingRule rule = fetchClickRule();
        if (rule == null) {
            Logger.info(TAG, "click intercept rule is null");
            return null;
        }
        if (!"DEGRADE".equals(rule.action)) {
            Logger.info(TAG, "click intercept action is not DEGRADE: " + rule.action);
            return null;
        }
        return rule;
    }

    /**
     * Check click intercept.
     * 
     * @param result Detect verification result, may be null
     * @return True will intercept false for non-interceptor
     */
    public boolean shouldIntercept(DetectResult result) {
        ConfigResp.AdClickBlockingRule rule = getValidRule();
        if (rule == null) {
            return false;
        }
        Logger.info(TAG, "getValidRule#" + rule);

        long timeWindowSec = (long) rule.timeWindow;
        int clickTimes = rule.clickTimes;
        double clickRate = rule.clickRate;
        // All three values must be positive for the frequency check; if not, only the detect
        // result can cause an interception.
        boolean hasClickRule = timeWindowSec > 0 && clickTimes > 0 && clickRate > 0;

        // neither exists time_window nor detects verification results return directly
        if (!hasClickRule && result == null) {
            return false;
        }

        long now = System.currentTimeMillis();
        // timeWindow is given in seconds; a window of 0 evicts every entry older than the current
        // millisecond.
        long windowMs = timeWindowSec * 1000L;
        window.evictExpiredClicks(windowMs, now);
        window.evictExpiredImpressions(windowMs, now);

        boolean clickFrequencyExceeded = hasClickRule && isFrequencyExceeded(clickTimes, clickRate);
        boolean fakeClick = result != null && result.detected;
        boolean shouldIntercept;

        // "AND" needs both signals, "OR" either one; any other value uses frequency alone and
        // ignores fakeClick.
        if ("AND".equals(rule.logicalOperators)) {
            shouldIntercept = clickFrequencyExceeded && fakeClick;
        } else if ("OR".equals(rule.logicalOperators)) {
            shouldIntercept = clickFrequencyExceeded || fakeClick;
        } else {
            shouldIntercept = clickFrequencyExceeded;
        }

        Logger.info(TAG, "shouldIntercept: freq=" + clickFrequencyExceeded
                + "(clicks=" + (window.getClickCount() + 1) + "/" + clickTimes
                + ", impressions=" + window.getImpressionCount() + ", threshold=" + clickRate
                + "), fake=" + fakeClick
                + ", op=" + rule.logicalOperators
                + " -> " + shouldIntercept);

        return shouldIntercept;
    }

    /**
     * Acquiring a click interception rule
     *
     * @return Ad Click Blocking Rule
     */
    public ConfigResp.AdClickBlockingRule getClickRule() {
        return fetchClickRule();
    }

    /**
     * Record a click
     */
    public void recordClick() {
        ConfigResp.AdClickBlockingRule rule = getValidRule();
        if (rule == null) {
            return;
        }
        long now = System.currentTimeMillis();
        window.addClick(now);
        Logger.info(TAG, "recordClick: clicks=" + window.getClickCount());
    }

    /**
     * Record 1 Impression
     */
    public void recordImpression() {
        ConfigResp.AdClickBlockingRule rule = getValidRule();
        if (rule == null) {
            return;
        }
        long now = System.currentTimeMillis();
        window.addImpression(now);
        Logger.info(TAG, "recordImpression: impressions=" + window.getImpressionCount());
    }

    /**
     * Check that the click rate (clicks / impressions) has exceeded the threshold
     *
     * @param clickTimes click count threshold within the time window
     * @param clickRate click rate threshold
     * @return true Click rate exceeded
     */
    private boolean isFrequencyExceeded(int clickTimes, double clickRate) {
        int curClicks = window.getClickCount();
        int curImpressions = window.getImpressionCount();

        // predict freq and determine interception with curClicks + 1 after this click is consumed
        int predClicks = curClicks + 1;

        // the number of clicks within the time window has not exceeded the threshold -> does not intercept
        if (predClicks <= clickTimes) {
            return false;
        }

        // if no impression has occurred, no judgement is made -> does not intercept
        if (curImpressions <= 0) {
            return false;
        }

        // Example: 5 predicted clicks over 2 impressions gives 2.5, which is intercepted when
        // clickRate is below 2.5.
        double freq = (double) predClicks / curImpressions;
        return freq > clickRate;
    }

    /**
     * Clear status
     */
    public void clear() {
        window.clear();
    }
}
