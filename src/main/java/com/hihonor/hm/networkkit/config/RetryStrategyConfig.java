/*
 * Mutable holder of retry settings with defaults of 100 ms base delay, 50 ms increment, 3 attempts
 * and HTTPS interception off. The three numeric setters return this for chaining, while
 * setEnableHTTPSIntercept returns nothing. No setter checks its input, so zero or negative values
 * are stored as given.
 */
package com.hihonor.hm.networkkit.config;

public class RetryStrategyConfig {
    private long baseDelayTimeMs = 100L;

    private long incrementDelayMs = 50L;

    private int maximumAttempts = 3;

    private boolean isEnableHTTPSIntercept = false;

    public long getBaseDelayTimeMs() {
        return baseDelayTimeMs;
    }

    public long getIncrementDelayMs() {
        return incrementDelayMs;
    }

    public int getMaximumAttempts() {
        return maximumAttempts;
    }

    public boolean isEnableHTTPSIntercept() {
        return isEnableHTTPSIntercept;
    }

    public RetryStrategyConfig setBaseDelayTimeMs(long baseDelayTimeMs) {
        this.baseDelayTimeMs = baseDelayTimeMs;
        return this;
    }

    public void setEnableHTTPSIntercept(boolean enableHTTPSIntercept) {
        isEnableHTTPSIntercept = enableHTTPSIntercept;
    }

    public RetryStrategyConfig setIncrementDelayMs(long incrementDelayMs) {
        this.incrementDelayMs = incrementDelayMs;
        return this;
    }

    public RetryStrategyConfig setMaximumAttempts(int maximumAttempts) {
        this.maximumAttempts = maximumAttempts;
        return this;
    }
}
