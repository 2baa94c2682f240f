/*
 * Decides whether an ad request should be blocked, based on a server-supplied rule that only
 * counts when its action is DEGRADE. recordRequest appends the current time to a shared window
 * capped at requestTimes entries, and shouldIntercept checks that window against a count limit, a
 * minimum interval, or both. Both methods read the rule on every call, so a changed rule takes
 * effect at once. The window is not synchronized, and shouldIntercept can remove an entry from it
 * as a side effect.
 */
package com.hihonor.adsdk.base.intercept;

import com.hihonor.adsdk.base.net.config.BlockingRuleProvider;
import com.hihonor.adsdk.base.net.resp.ConfigResp;
import com.hihonor.adsdk.common.log.Logger;

public class AdRequestRecord {
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private static volatile AdRequestRecord instance;

    private static final String TAG = "AdsRequestRecord";

    private final ImpressionWindow history = new ImpressionWindow();

    // Reached once the window holds requestTimes entries and the oldest one is still inside the time window.
    private boolean isLimitReached(ImpressionWindow window, int requestTimes, long timeWindowSeconds) {
        if (window.getImpressionCount() < requestTimes) {
            return false;
        }
        // Side effect: an expired entry is dropped here, so checking also trims the window by one.
        if (System.currentTimeMillis() - window.getLastImpressionTime() > timeWindowSeconds * 1000L) {
            window.removeOldest();
            return false;
        }
        return true;
    }

    private AdRequestRecord() {}

    public static AdRequestRecord getInstance() {
        if (instance == null) {
            synchronized (AdRequestRecord.class) {
                if (instance == null) {
                    instance = new AdRequestRecord();
                }
            }
        }
        return instance;
    }

    private ConfigResp.AdRequestBlockingRule fetchBlockingRule() {
        return BlockingRuleProvider.getInstance().getAdRequestBlockingRule();
    }

    private ConfigResp.AdRequestBlockingRule getValidRule() {
        ConfigResp.AdRequestBlockingRule rule = fetchBlockingRule();
        if (rule == null) {
            Logger.d(TAG, "request intercept rule is null");
            return null;
        }
        // Any other action, including null, turns off both recording and interception.
        if (!"DEGRADE".equals(rule.action)) {
            Logger.d(TAG, "request intercept action is not DEGRADE: " + rule.action);
            return null;
        }
        return rule;
    }

    /**
     * Returns the raw rule without the DEGRADE check, unlike getValidRule.
     */
    public ConfigResp.AdRequestBlockingRule getBlockingRule() {
        return fetchBlockingRule();
    }

    public void recordRequest() {
        ConfigResp.AdRequestBlockingRule rule = getValidRule();
        if (rule == null) {
            return;
        }
        long timeWindow1 = (long) rule.timeWindow1;
        int requestTimes = rule.requestTimes;
        // Without a positive count window nothing is recorded. The interval check then has no
        // timestamps to read, so a rule with only an interval never blocks.
        boolean hasTimeWindow = timeWindow1 > 0 && requestTimes > 0;
        if (!hasTimeWindow) {
            return;
        }
        long now = System.currentTimeMillis();
        history.addImpression(now);
        Logger.d(TAG, "recordRequest: count=" + history.getImpressionCount() + "/" + requestTimes);
        // Keeps at most requestTimes entries; for example, with requestTimes 3 a fourth call drops
        // the oldest and leaves 3.
        while (history.getImpressionCount() > requestTimes) {
            history.removeOldest();
            Logger.d(TAG, "recordRequest: removed oldest, new count=" + history.getImpressionCount());
        }
    }

    public boolean shouldIntercept() {
        ConfigResp.AdRequestBlockingRule rule = getValidRule();
        if (rule == null) {
            return false;
        }

        Logger.d(TAG, "getValidRule#" + rule);

        long timeWindow1 = (long) rule.timeWindow1;
        int requestTimes = rule.requestTimes;
        long timeWindow2 = (long) rule.timeWindow2;
        boolean hasTimeWindow = timeWindow1 > 0 && requestTimes > 0;
        boolean hasInterval = timeWindow2 > 0;

        if (!hasTimeWindow && !hasInterval) {
            return false;
        }

        // Example: requestTimes 3 and timeWindow1 60 with 3 entries whose checked time is 30 s old
        // gives tw true; timeWindow2 10 with the latest request 5 s ago gives iv true.
        boolean tw = false;
        if (hasTimeWindow) {
            tw = isLimitReached(history, requestTimes, timeWindow1);
        }

        boolean iv = false;
        if (hasInterval) {
            iv = isWithinInterval(timeWindow2, history.getLatestImpressionTime());
        }

        boolean result;
        if ("AND".equals(rule.logicalOperators)) {
            result = tw && iv;
        } else if ("OR".equals(rule.logicalOperators)) {
            result = tw || iv;
        } else {
            // With a missing or unknown operator only the count limit applies, and the interval
            // result is ignored.
            result = tw;
        }
        Logger.d(TAG, "shouldIntercept: tw=" + tw + ", iv=" + iv + ", op=" + rule.logicalOperators + " -> " + result);
        return result;
    }

    // The interval is given in seconds.
    private boolean isWithinInterval(long windowMs, long startTime) {
        // A start time of zero or less means no request has been recorded, so the interval cannot
        // block.
        if (startTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Despite its name, windowMs holds seconds; for example, 10 gives 10000 ms, so a request
        // 5000 ms ago is still inside it.
        return now - startTime < windowMs * 1000L;
    }

    public void clear() {
        history.clear();
    }
}
