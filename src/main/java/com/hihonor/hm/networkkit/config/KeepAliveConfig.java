/*
 * Holds two keep-alive durations that cannot change once built: the whole keep-alive time and the
 * gap between heartbeat requests. The Builder runs every value, including its defaults of 10
 * minutes and 50 seconds, through TimeUtils.checkTimeAndConvertSecond with a label. build() then
 * copies the results into final fields. ScheduledKeepAliveTask passes both getters to its
 * scheduler with TimeUnit.SECONDS, so the stored numbers are treated as counts of seconds.
 */
package com.hihonor.hm.networkkit.config;

import com.hihonor.hm.networkkit.util.TimeUtils;

import java.util.concurrent.TimeUnit;

/**
 * 保活配置类
 */
public class KeepAliveConfig {
    /**
     * Used by the keep-alive scheduler both as the first delay and as the fixed delay between
     * heartbeat runs.
     */
    private final long intervalRequestTime;
    // 保活总时间
    private final long keepAliveAllTime;

    public long getIntervalRequestTime() {
        return intervalRequestTime;
    }

    public long getKeepAliveAllTime() {
        return this.keepAliveAllTime;
    }

    @Override
    public String toString() {
        // The labels name the builder settings rather than the field names; the values printed are
        // the stored second counts.
        return "KeepAliveConfig [keepAliveSeconds=" + keepAliveAllTime + ", intervalSeconds=" + intervalRequestTime
                + "]";
    }

    /**
     * Reachable only through Builder.build. Values are copied, so later builder changes do not
     * alter a config already built.
     */
    private KeepAliveConfig(Builder builder) {
        this.keepAliveAllTime = builder.keepAliveAllTime;
        this.intervalRequestTime = builder.intervalRequestTime;
    }

    /**
     * Each setter overwrites the matching default and returns the same builder, so calls can be
     * chained and the last value set wins.
     */
    public static class Builder {
        // 保活总时间
        private long keepAliveAllTime =
                TimeUtils.checkTimeAndConvertSecond("keepAliveTime", 10L, TimeUnit.MINUTES);
        // 心跳请求间隔
        private long intervalRequestTime =
                TimeUtils.checkTimeAndConvertSecond("intervalSeconds", 50L, TimeUnit.SECONDS);

        public KeepAliveConfig build() {
            return new KeepAliveConfig(this);
        }

        /**
         * Same as setIntervalTime(intervalSeconds, TimeUnit.SECONDS), with the same
         * "intervalSeconds" label.
         */
        public Builder setIntervalSeconds(long intervalSeconds) {
            this.intervalRequestTime =
                    TimeUtils.checkTimeAndConvertSecond(
                            "intervalSeconds", intervalSeconds, TimeUnit.SECONDS);
            return this;
        }

        public Builder setIntervalTime(long intervalTime, TimeUnit intervalUnit) {
            this.intervalRequestTime =
                    TimeUtils.checkTimeAndConvertSecond("intervalSeconds", intervalTime, intervalUnit);
            return this;
        }

        public Builder setKeepAliveSeconds(long keepAliveSeconds) {
            this.keepAliveAllTime =
                    TimeUtils.checkTimeAndConvertSecond(
                            "keepAliveTime", keepAliveSeconds, TimeUnit.SECONDS);
            return this;
        }

        /**
         * The unit argument applies to the whole keep-alive time, not to the interval.
         */
        public Builder setKeepAliveTime(long keepAliveTime, TimeUnit intervalUnit) {
            this.keepAliveAllTime =
                    TimeUtils.checkTimeAndConvertSecond("keepAliveTime", keepAliveTime, intervalUnit);
            return this;
        }
    }
}
