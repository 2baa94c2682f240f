/*
 * Holds the per-call timing breakdown of one network request, with a flag telling whether the
 * response came over QUIC. Values are collected on the nested Builder through chained setters and
 * copied into final fields when build() runs, so the resulting object cannot change afterwards.
 * Every value is stored as given: nothing is validated, rescaled or checked against the others, so
 * a zero may mean either a measured zero or a setter that was never called. The whole class is
 * marked deprecated.
 */
package com.hihonor.hm.networkkit.info;

/**
 * 事件监听信息
 */

@Deprecated
public final class EvenListerInfo {
    /**
     * 请求总耗时
     */
    private final long callTotalTime;

    /**
     * 客户端请求处理耗时
     */
    private final long clientProcessingRequestDuration;

    /***
     * DNS 解析时延
     */
    private final long dnsResolutionDuration;

    /**
     * 代理选择耗时
     */
    private final long proxySelectTime;

    /**
     * 请求在待发送队列中的等待时间
     */
    private final long queueWaitingDuration;

    /**
     * 请求发送耗时
     */
    private final long requestSendingDuration;

    /**
     * Gzip 解码耗时
     */
    private final long responseBodyParsingDuration;

    /**
     * 数据接收和解压耗时
     */
    private final long responseReceivingDuration;

    /**
     * 服务器处理时延
     */
    private final long serverProcessingDuration;

    /**
     * TCP连接时延
     */
    private final long tcpConnectionDuration;

    /**
     * TLS握手时延
     */
    private final long tlsConnectionDuration;

    /**
     * 连接开始到结束的总耗时,包括代理选择,DNS解析等流程
     */
    private final long totalConnectionDuration;
    /**
     * 是否是 Quic响应
     */
    private final boolean isQuicResponse;

    /**
     * 构造函数,使用 Builder 模式
     *
     * @param builder 建造者
     */
    public EvenListerInfo(Builder builder) {
        // Copies every builder field into this object's final fields; since all of them are
        // primitives, changing or reusing the builder afterwards does not affect this instance,
        // and a null builder throws NullPointerException on this first read.
        callTotalTime = builder.callTotalTime;
        proxySelectTime = builder.proxySelectTime;
        queueWaitingDuration = builder.queueWaitingDuration;
        dnsResolutionDuration = builder.dnsResolutionDuration;
        tcpConnectionDuration = builder.tcpConnectionDuration;
        tlsConnectionDuration = builder.tlsConnectionDuration;
        totalConnectionDuration = builder.totalConnectionDuration;
        clientProcessingRequestDuration = builder.clientProcessingRequestDuration;
        requestSendingDuration = builder.requestSendingDuration;
        serverProcessingDuration = builder.serverProcessingDuration;
        responseReceivingDuration = builder.responseReceivingDuration;
        responseBodyParsingDuration = builder.responseBodyParsingDuration;
        isQuicResponse = builder.isQuicResponse;
    }

    /**
     * 获取请求总耗时
     *
     * @return 请求总耗时
     */
    public long getCallTotalTime() {
        // Returns the value exactly as it was set, or 0 if setCallTotalTime was never called.
        return callTotalTime;
    }

    /**
     * 获取客户端请求处理耗时
     *
     * @return 客户端请求处理耗时
     */
    public long getClientProcessingRequestDuration() {
        // Returns 0 unless setClientProcessingRequestDuration was called on the builder.
        return clientProcessingRequestDuration;
    }

    /**
     * 获取DNS 解析时延
     *
     * @return DNS 解析时延
     */
    public long getDnsResolutionDuration() {
        // Stored on its own; it is not subtracted from or added to totalConnectionDuration
        // anywhere in this class.
        return dnsResolutionDuration;
    }

    /**
     * 获取代理选择耗时
     *
     * @return 代理选择耗时
     */
    public long getProxySelectTime() {
        // Returns 0 unless setProxySelectTime was called on the builder.
        return proxySelectTime;
    }

    /**
     * 获取请求在待发送队列中的等待时间
     *
     * @return 请求在待发送队列中的等待时间
     */
    public long getQueueWaitingDuration() {
        // Returns 0 unless setQueueWaitingDuration was called on the builder.
        return queueWaitingDuration;
    }

    /**
     * 获取请求发送耗时
     *
     * @return 请求发送耗时
     */
    public long getRequestSendingDuration() {
        // Returns 0 unless setRequestSendingDuration was called on the builder.
        return requestSendingDuration;
    }

    /**
     * 获取Gzip 解码耗时
     *
     * @return Gzip 解码耗时
     */
    public long getResponseBodyParsingDuration() {
        // Returns 0 unless setResponseBodyParsingDuration was called on the builder.
        return responseBodyParsingDuration;
    }

    /**
     * 获取数据接收和解压耗时
     *
     * @return 数据接收和解压耗时
     */

    public long getResponseReceivingDuration() {
        // Returns 0 unless setResponseReceivingDuration was called on the builder.
        return responseReceivingDuration;
    }

    /**
     * 获取服务器处理时延
     *
     * @return 服务器处理时延
     */
    public long getServerProcessingDuration() {
        // Returns 0 unless setServerProcessingDuration was called on the builder.
        return serverProcessingDuration;
    }

    /**
     * 获取TCP连接时延
     *
     * @return TCP连接时延
     */
    public long getTcpConnectionDuration() {
        // Returns 0 unless setTcpConnectionDuration was called on the builder.
        return tcpConnectionDuration;
    }

    /**
     * 获取TLS握手时延
     *
     * @return TLS握手时延
     */
    public long getTlsConnectionDuration() {
        // Returns 0 unless setTlsConnectionDuration was called on the builder.
        return tlsConnectionDuration;
    }

    /**
     * 获取连接开始到结束的总耗时,包括代理选择,DNS解析等流程
     *
     * @return 连接开始到结束的总耗时
     */
    public long getTotalConnectionDuration() {
        // Although its description covers proxy selection and DNS, this value is only what the
        // builder was given; the class never computes it from proxySelectTime,
        // dnsResolutionDuration or the connection fields.
        return totalConnectionDuration;
    }

    /**
     * 是否是 Quic 响应
     *
     * @return 是否是 Quic 响应
     */
    public boolean isQuicResponse() {
        // Returns false unless setQuicResponse(true) was called on the builder.
        return isQuicResponse;
    }

    /**
     * 获取描述信息
     *
     * @return 描述信息
     */
    @Override
    public String toString() {
        // Lists the values in the constructor's assignment order, not their declaration order,
        // ending with the QUIC flag; for a builder where only setCallTotalTime(120) was called,
        // every other number prints as 0 and the flag as false.
        return "EvenListerInfo{"
                + "callTotalTime=" + callTotalTime
                + ", proxySelectTime=" + proxySelectTime
                + ", queueWaitingDuration=" + queueWaitingDuration
                + ", dnsResolutionDuration=" + dnsResolutionDuration
                + ", tcpConnectionDuration=" + tcpConnectionDuration
                + ", tlsConnectionDuration=" + tlsConnectionDuration
                + ", totalConnectionDuration=" + totalConnectionDuration
                + ", clientProcessingRequestDuration=" + clientProcessingRequestDuration
                + ", requestSendingDuration=" + requestSendingDuration
                + ", serverProcessingDuration=" + serverProcessingDuration
                + ", responseReceivingDuration=" + responseReceivingDuration
                + ", responseBodyParsingDuration=" + responseBodyParsingDuration
                + ", isQuicResponse=" + isQuicResponse
                + '}';
    }

    /**
     * 构造者
     */
    public static class Builder {
        /**
         * 请求总耗时
         */
        private long callTotalTime;

        /***
         * 客户端请求处理耗时
         */
        private long clientProcessingRequestDuration;

        /**
         * DNS 解析时延
         */
        private long dnsResolutionDuration;

        /**
         * 代理选择耗时
         */
        private long proxySelectTime;

        /**
         * 请求在待发送队列中的等待时间
         */
        private long queueWaitingDuration;

        /**
         * 请求发送耗时
         */
        private long requestSendingDuration;

        /**
         * Gzip 解码耗时
         */
        private long responseBodyParsingDuration;

        /**
         * 数据接收和解压耗时
         */
        private long responseReceivingDuration;

        /**
         * 服务器处理时延
         */
        private long serverProcessingDuration;

        /**
         * TCP连接时延
         */
        private long tcpConnectionDuration;

        /**
         * TLS握手时延
         */
        private long tlsConnectionDuration;

        /**
         * 连接开始到结束的总耗时,包括代理选择,DNS解析等流程
         */
        private long totalConnectionDuration;

        /**
         * 是否是 Quic 响应
         */
        private boolean isQuicResponse;

        /**
         * 构造函数
         */
        public Builder() {
        }

        /**
         * 构建信息
         *
         * @return 返回建立好的类
         */
        public EvenListerInfo build() {
            // Each call makes a new, independent snapshot of the current builder values, so one
            // builder can be adjusted and built again without touching objects it built earlier.
            return new EvenListerInfo(this);
        }

        /**
         * 设置请求总耗时
         *
         * @param callTotalTime 请求总耗时
         * @return 设置信息后的建造者
         */
        public Builder setCallTotalTime(long callTotalTime) {
            // Overwrites any earlier value, so the last call before build() wins; negative numbers
            // are accepted as given.
            this.callTotalTime = callTotalTime;
            return this;
        }

        /**
         * 设置客户端请求处理耗时
         *
         * @param clientProcessingRequestDuration 客户端请求处理耗时
         * @return 设置信息后的建造者
         */
        public Builder setClientProcessingRequestDuration(long clientProcessingRequestDuration) {
            // Returns the same builder so that setter calls can be chained before build().
            this.clientProcessingRequestDuration = clientProcessingRequestDuration;
            return this;
        }

        /**
         * 设置 DNS 解析时延
         *
         * @param dnsResolutionDuration DNS 解析时延
         * @return 设置信息后的建造者
         */
        public Builder setDnsResolutionDuration(long dnsResolutionDuration) {
            // Stored unchecked and kept independent of setTotalConnectionDuration; nothing keeps
            // the two consistent.
            this.dnsResolutionDuration = dnsResolutionDuration;
            return this;
        }

        /**
         * 设置代理选择耗时
         *
         * @param proxySelectTime 代理选择耗时
         * @return 设置信息后的建造者
         */
        public Builder setProxySelectTime(long proxySelectTime) {
            // Stored unchecked; the last call before build() wins.
            this.proxySelectTime = proxySelectTime;
            return this;
        }

        /**
         * 设置请求在待发送队列中的等待时间
         *
         * @param queueWaitingDuration 请求在待发送队列中的等待时间
         * @return 设置信息后的建造者
         */
        public Builder setQueueWaitingDuration(long queueWaitingDuration) {
            // Stored unchecked; the last call before build() wins.
            this.queueWaitingDuration = queueWaitingDuration;
            return this;
        }

        /**
         * 设置是否是 Quic 响应
         *
         * @param isQuicResponse 是否是 Quic 响应
         * @return 设置信息后的建造者
         */
        public Builder setQuicResponse(boolean isQuicResponse) {
            // Sets the isQuicResponse field despite the shorter method name; when never called,
            // the built object reports false.
            this.isQuicResponse = isQuicResponse;
            return this;
        }

        /**
         * 设置请求发送耗时
         *
         * @param requestSendingDuration 请求发送耗时
         * @return 设置信息后的建造者
         */
        public Builder setRequestSendingDuration(long requestSendingDuration) {
            // Stored unchecked; the last call before build() wins.
            this.requestSendingDuration = requestSendingDuration;
            return this;
        }

        /**
         * 设置Gzip 解码耗时
         *
         * @param responseBodyParsingDuration Gzip 解码耗时
         * @return 设置信息后的建造者
         */
        public Builder setResponseBodyParsingDuration(long responseBodyParsingDuration) {
            // Stored unchecked; the last call before build() wins.
            this.responseBodyParsingDuration = responseBodyParsingDuration;
            return this;
        }


        /**
         * 设置数据接收和解压耗时
         *
         * @param responseReceivingDuration 数据接收和解压耗时
         * @return 设置信息后的建造者
         */
        public Builder setResponseReceivingDuration(long responseReceivingDuration) {
            // Stored unchecked; the last call before build() wins.
            this.responseReceivingDuration = responseReceivingDuration;
            return this;
        }


        /**
         * 设置服务器处理时延
         *
         * @param serverProcessingDuration 服务器处理时延
         * @return 设置信息后的建造者
         */
        public Builder setServerProcessingDuration(long serverProcessingDuration) {
            // Stored unchecked; the last call before build() wins.
            this.serverProcessingDuration = serverProcessingDuration;
            return this;
        }


        /**
         * 设置TCP连接时延
         *
         * @param tcpConnectionDuration TCP连接时延
         * @return 设置信息后的建造者
         */
        public Builder setTcpConnectionDuration(long tcpConnectionDuration) {
            // Stored unchecked; the last call before build() wins.
            this.tcpConnectionDuration = tcpConnectionDuration;
            return this;
        }

        /**
         * 设置TLS握手时延
         *
         * @param tlsConnectionDuration TLS握手时延
         * @return 设置信息后的建造者
         */
        public Builder setTlsConnectionDuration(long tlsConnectionDuration) {
            // Stored unchecked; the last call before build() wins.
            this.tlsConnectionDuration = tlsConnectionDuration;
            return this;
        }


        /**
         * 设置连接开始到结束的总耗时,包括代理选择,DNS解析等流程
         *
         * @param totalConnectionDuration 连接开始到结束的总耗时
         * @return 设置信息后的建造者
         */
        public Builder setTotalConnectionDuration(long totalConnectionDuration) {
            // Taken as given rather than summed from the other connection phases; the last call
            // before build() wins.
            this.totalConnectionDuration = totalConnectionDuration;
            return this;
        }
    }
}
