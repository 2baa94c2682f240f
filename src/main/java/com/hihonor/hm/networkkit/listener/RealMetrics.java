/*
 * Holds the result of one measured HTTP call: URL, method, protocol, network type, response code
 * and phase timestamps, plus durations derived from them. Builder collects the raw values through
 * chained setters. build() turns the timestamps into a Duration, then copies everything into an
 * immutable RealMetrics through the private constructor. A timestamp of 0 means the phase was not
 * recorded. Each derived duration is 0 when either end is 0 or when the end comes before the
 * start.
 */
package com.hihonor.hm.networkkit.listener;

import com.hihonor.hm.networkkit.listener.model.Metrics;

/**
 * 度量结果对象
 */
class RealMetrics implements Metrics {

    private static final String TAG = "RealMetrics";

    /**
     * Computed by Builder.build() from the timestamps below; it is never set by a caller.
     */
    private final Metrics.Duration duration;
    private final String url;
    private final String protocol;
    private final String method;
    private final String networkType;
    private final int responseCode;

    /**
     * Raw phase timestamps. A value of 0 means the phase did not happen or was not recorded, and
     * the duration arithmetic depends on that.
     */
    private final long callStartTime;
    private final long callEndTime;
    private final long connectStartTime;
    private final long connectEndTime;
    private final long dnsStartTime;
    private final long dnsEndTime;
    private final long secureConnectStartTime;
    private final long secureConnectEndTime;
    private final long requestSendingStartTime;
    private final long requestSendingEndTime;
    private final long responseReceivingStartTime;
    private final long responseReceivingEndTime;


    @Override
    public long getCallEndTimeMillis() {
        return callEndTime;
    }

    @Override
    public long getCallStartTimeMillis() {
        return callStartTime;
    }

    @Override
    public int getCode() {
        return this.responseCode;
    }

    @Override
    public long getConnectEndTimeMillis() {
        return connectEndTime;
    }

    @Override
    public long getConnectStartTimeMillis() {
        return connectStartTime;
    }

    @Override
    public long getDnsEndTimeMillis() {
        return dnsEndTime;
    }

    @Override
    public long getDnsStartTimeMillis() {
        return dnsStartTime;
    }

    @Override
    public Metrics.Duration getDuration() {
        return this.duration;
    }

    @Override
    public String getMethod() {
        return this.method;
    }

    @Override
    public String getNetworkType() {
        return this.networkType;
    }

    @Override
    public String getProtocol() {
        return this.protocol;
    }

    @Override
    public long getRequestSendingEndTimeMillis() {
        return requestSendingEndTime;
    }

    @Override
    public long getRequestSendingStartTimeMillis() {
        return requestSendingStartTime;
    }

    @Override
    public long getResponseReceivingEndTimeMillis() {
        return responseReceivingEndTime;
    }

    @Override
    public long getResponseReceivingStartTimeMillis() {
        return responseReceivingStartTime;
    }

    @Override
    public long getSecureConnectEndTimeMillis() {
        return secureConnectEndTime;
    }

    @Override
    public long getSecureConnectStartTimeMillis() {
        return secureConnectStartTime;
    }

    @Override
    public String getSecureUrl() {
        // Drops the query string by cutting at the first '?': "/p?a=1" becomes "/p". With no '?',
        // or a '?' at index 0, the URL is returned whole. url must have been set, since indexOf is
        // called on it.
        int position = url.indexOf("?");
        return position > 0 ? url.substring(0, position) : url;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * Only reachable through Builder.build(), which fills builder.duration first. Copying every
     * field here means later builder changes do not affect this instance.
     */
    private RealMetrics(Builder builder) {
        this.duration = builder.duration;
        this.url = builder.url;
        this.protocol = builder.protocol;
        this.method = builder.method;
        this.networkType = builder.networkType;
        this.responseCode = builder.responseCode;

        this.callStartTime = builder.callStartTime;
        this.callEndTime = builder.callEndTime;
        this.connectStartTime = builder.connectStartTime;
        this.connectEndTime = builder.connectEndTime;
        this.dnsStartTime = builder.dnsStartTime;
        this.dnsEndTime = builder.dnsEndTime;
        this.secureConnectStartTime = builder.secureConnectStartTime;
        this.secureConnectEndTime = builder.secureConnectEndTime;
        this.requestSendingStartTime = builder.requestSendingStartTime;
        this.requestSendingEndTime = builder.requestSendingEndTime;
        this.responseReceivingStartTime = builder.responseReceivingStartTime;
        this.responseReceivingEndTime = builder.responseReceivingEndTime;
    }

    /**
     * 请求度量结果构建器
     */
    public static class Builder {

        /**
         * 计算时长
         *
         * @param start 开始时间
         * @param end   结束时间
         * @return 时长
         */
        private long timeDiff(long start, long end) {
            // A 0 on either side counts as a missing timestamp and gives 0; otherwise the result
            // is the difference, clamped at 0. Example: start 1000 and end 1250 give 250; start
            // 1000 and end 900 give 0; start 0 and end 1250 give 0, not 1250.
            return start == 0 || end == 0 ? 0 : Math.max(end - start, 0);
        }

        /**
         * 计算有效时间
         *
         * @param times 时间列表
         * @return 有效时间
         */
        private long validTime(long... times) {
            // Returns the first positive argument, so callers list candidate timestamps by
            // priority. Example: validTime(0, 0, 1300) gives 1300. If all are zero the result is
            // 0, which timeDiff then treats as missing.
            for (long time : times) {
                if (time > 0) {
                    return time;
                }
            }
            return 0;
        }

        /**
         * These fields default to 0 or null, so any setter that is never called leaves its phase
         * unrecorded.
         */
        private Metrics.Duration duration;
        private String url;
        private String protocol;
        private String method;
        private String networkType;
        private int responseCode;

        private long callStartTime;
        private long callEndTime;
        private long connectStartTime;
        private long connectEndTime;
        private long dnsStartTime;
        private long dnsEndTime;
        private long secureConnectStartTime;
        private long secureConnectEndTime;
        private long requestSendingStartTime;
        private long requestSendingEndTime;
        private long responseReceivingStartTime;
        private long responseReceivingEndTime;

        /**
         * May be called more than once. Each call computes a fresh Duration from the current
         * values, replaces the builder's duration and returns a new RealMetrics.
         */
        public RealMetrics build() {
            // When a phase was skipped, its end falls back through validTime. Queue waiting ends
            // at the first recorded of DNS start, connect start, TLS start or request start: on a
            // reused connection with only callStart 1000 and requestSendingStart 1040 set, it is
            // 40. TCP time ends at TLS start if present, else at connect end: a connect from 1100
            // to 1150 with TLS starting at 1130 gives 30. Client processing runs from connect end
            // to request start; with no connect end, validTime picks the request start itself and
            // the result is 0.
            Duration duration = new Duration();
            // 呼叫总耗时
            duration.callTotalMs = timeDiff(callStartTime, callEndTime);
            // 请求排队耗时
            duration.queueWaitingMs = timeDiff(callStartTime,
                                               validTime(dnsStartTime, connectStartTime, secureConnectStartTime, requestSendingStartTime));
            // DNS解析耗时
            duration.dnsLookupMs = timeDiff(dnsStartTime, dnsEndTime);
            // TCP连接耗时
            duration.tcpConnectionMs = timeDiff(connectStartTime, validTime(secureConnectStartTime, connectEndTime));
            // SSL协商耗时
            duration.sslHandshakeMs = timeDiff(secureConnectStartTime, secureConnectEndTime);
            // 连接耗时
            duration.connectionMs = timeDiff(connectStartTime, connectEndTime);
            // 客户端处理耗时
            duration.clientProcessingMs = timeDiff(validTime(connectEndTime, requestSendingStartTime), requestSendingStartTime);
            // 请求发送耗时
            duration.requestSendingMs = timeDiff(requestSendingStartTime, requestSendingEndTime);
            // 等待服务器处理耗时
            duration.serverProcessingMs = timeDiff(requestSendingEndTime, responseReceivingStartTime);
            // 响应接收耗时
            duration.responseReceivingMs = timeDiff(responseReceivingStartTime, responseReceivingEndTime);
            // 响应返回处理耗时
            duration.responseReturningMs = timeDiff(responseReceivingEndTime, callEndTime);
            // Stored on the builder because the private constructor reads every value, duration
            // included, from the builder.
            this.duration = duration;
            return new RealMetrics(this);
        }

        /**
         * Each setter returns this for chaining and may be called in any order before build();
         * setting a time to 0 marks that phase as absent.
         */
        public Builder setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
            return this;
        }

        public Builder setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
            return this;
        }

        public Builder setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
            return this;
        }

        public Builder setConnectStartTime(long connectStartTime) {
            this.connectStartTime = connectStartTime;
            return this;
        }

        public Builder setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
            return this;
        }

        public Builder setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setNetworkType(String networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public Builder setRequestSendingEndTime(long requestSendingEndTime) {
            this.requestSendingEndTime = requestSendingEndTime;
            return this;
        }

        public Builder setRequestSendingStartTime(long requestSendingStartTime) {
            this.requestSendingStartTime = requestSendingStartTime;
            return this;
        }

        /**
         * If never set, this stays 0, which getCode then returns as is.
         */
        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public Builder setResponseReceivingEndTime(long responseReceivingEndTime) {
            this.responseReceivingEndTime = responseReceivingEndTime;
            return this;
        }

        public Builder setResponseReceivingStartTime(long responseReceivingStartTime) {
            this.responseReceivingStartTime = responseReceivingStartTime;
            return this;
        }

        public Builder setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
            return this;
        }

        public Builder setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
            return this;
        }

        /**
         * Must be non-null for getSecureUrl on the built object to work.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * 各阶段耗时
     */
    public static class Duration implements Metrics.Duration {

        /**
         * Written only by Builder.build(), which can reach these private fields because both
         * classes are nested in RealMetrics. There are no setters, so a Duration does not change
         * once build() returns.
         */
        private long callTotalMs;
        private long clientProcessingMs;
        private long connectionMs;
        private long dnsLookupMs;
        private long queueWaitingMs;
        private long requestSendingMs;
        private long responseReceivingMs;
        private long responseReturningMs;
        private long serverProcessingMs;
        private long sslHandshakeMs;
        private long tcpConnectionMs;

        /**
         * The total is measured from call start to call end on its own. It need not equal the sum
         * of the phases: connectionMs overlaps tcpConnectionMs, and gaps between unrecorded phases
         * are not counted in any phase.
         */
        @Override
        public long getCallTotalMs() {
            return this.callTotalMs;
        }

        @Override
        public long getClientProcessingMs() {
            return this.clientProcessingMs;
        }

        @Override
        public long getConnectionMs() {
            return this.connectionMs;
        }

        @Override
        public long getDnsLookupMs() {
            return this.dnsLookupMs;
        }

        @Override
        public long getQueueWaitingMs() {
            return this.queueWaitingMs;
        }

        @Override
        public long getRequestSendingMs() {
            return this.requestSendingMs;
        }

        @Override
        public long getResponseReceivingMs() {
            return this.responseReceivingMs;
        }

        /**
         * Runs from the end of response reading to callEnd. It is 0 if the call ended before the
         * body was fully read, because timeDiff clamps negative spans.
         */
        @Override
        public long getResponseReturningMs() {
            return this.responseReturningMs;
        }

        @Override
        public long getServerProcessingMs() {
            return this.serverProcessingMs;
        }

        @Override
        public long getSslHandshakeMs() {
            return this.sslHandshakeMs;
        }

        @Override
        public long getTcpConnectionMs() {
            return this.tcpConnectionMs;
        }
    }
}
