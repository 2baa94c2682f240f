package com.hihonor.adsdk.base.report.event;

/**
 * 网络耗时事件
 *
 */
public class NetworkTimingEvent extends BaseEvent {

    /**
     * 合作方编码
     */
    private static final String PLATFORM_CODE = "900000700";

    /**
     * 网络耗时事件
     *
     * @param builder 网络耗时事件构建类
     */
    private NetworkTimingEvent(Builder builder) {
        // The event name and context come from the builder; fields never set stay -1.
        super(builder.eventName, builder.callback);
        // Keys t1 to t14 and t16 follow the step numbers in the builder field comments; there is
        // no t15.
        eventParams.put("t1", String.valueOf(builder.dnsTime));
        eventParams.put("t2", String.valueOf(builder.connectTime));
        eventParams.put("t3", String.valueOf(builder.secureConnectTime));
        eventParams.put("t4", String.valueOf(builder.requestStartTime));
        eventParams.put("t5", String.valueOf(builder.requestEndTime));
        eventParams.put("t6", String.valueOf(builder.responseStartTime));
        eventParams.put("t7", String.valueOf(builder.responseDuration));
        eventParams.put("t8", String.valueOf(builder.callStartTime));
        eventParams.put("t9", String.valueOf(builder.callEndTime));
        eventParams.put("t10", String.valueOf(builder.connectionDuration));
        eventParams.put("t11", String.valueOf(builder.connectionReleaseTime));
        eventParams.put("t12", String.valueOf(builder.responseBodyStartTime));
        eventParams.put("t13", String.valueOf(builder.responseBodyDuration));
        eventParams.put("t14", String.valueOf(builder.connectionCloseTime));
        eventParams.put("t16", String.valueOf(builder.totalDurationTime));
        // The composite keys name the steps they span, e.g. t13_t6 for the interval between step 6
        // and step 13.
        eventParams.put("t13_t6", String.valueOf(builder.connectToRequestDuration));
        eventParams.put("t10_callEnd", String.valueOf(builder.callEndDuration));
        eventParams.put("callEnd_onResult", String.valueOf(builder.callEndOnResultTime));
        eventParams.put("reuse_connection", String.valueOf(builder.reuseConnection));
        eventParams.put("first_ad_request", String.valueOf(builder.firstAdRequest));

    }

    @Override
    public String getPlatformCode() {
        return PLATFORM_CODE;
    }

    @Override
    public String getEventId() {
        return "8817000050";
    }

    @Override
    public int getStorageType() {
        return 1;
    }

    @Override
    public int getReportType() {
        return 1;
    }

    /**
     * 网络耗时事件构建类
     *
     */
    public static class Builder {
        /**
         * 事件名称
         */
        private final String eventName;

        /**
         * 事件回调
         */
        private final EventReporter.EventContext callback;

        /**
         * 1.获取域名server IP - t1
         */
        private long dnsTime = -1;

        /**
         * 2.发起 TCP 连接 - t2
         */
        private long connectTime = -1;

        /**
         * 3.发起 TLS 握手 - t3
         */
        private long secureConnectTime = -1;

        /**
         * 4.①请求key、请求参数加密、②请求签名准备完成、③发送请求开始 - t4
         */
        private long requestStartTime = -1;

        /**
         * 5.发送请求结束 - t5
         */
        private long requestEndTime = -1;

        /**
         * 6.读取响应头 - t6
         */
        private long responseStartTime = -1;

        /**
         * 7.getResponseBody处理返回 - t7
         */
        private long responseDuration = -1;

        /**
         * 8.调用 client.newCall() 事件 - t8
         */
        private long callStartTime = -1;

        /**
         * 9.调用 client.newCall() 事件结束, 数据处理完成 - t9
         */
        private long callEndTime = -1;

        /**
         * 10.连接开始 - t10
         */
        private long connectionDuration = -1;

        /**
         * 11.连接释放 - t11
         */
        private long connectionReleaseTime = -1;

        /**
         * 12.读取响应 Body 数据开始 - t12
         */
        private long responseBodyStartTime = -1;

        /**
         * 13.读取响应 Body 数据结束 - t13
         */
        private long responseBodyDuration = -1;

        /**
         * 14.连接关闭 - t14
         */
        private long connectionCloseTime = -1;

        /**
         * 16.总耗时 - t16
         */
        private long totalDurationTime = -1;

        /**
         * 13-6 从发送请求到收到响应的时间
         */
        private long connectToRequestDuration = -1;

        /**
         * 10-callEnd 调用client.newCall时间（建立连接之外的操作）
         */
        private long callEndDuration = -1;

        /**
         * callEnd-onResult  无连接时数据处理完成到onResult的时间
         */
        private long callEndOnResultTime = -1;

        /**
         * 是否刚开始访问广告服务
         */
        private boolean firstAdRequest;

        /**
         * 是否复用连接
         */
        private boolean reuseConnection;

        /**
         * 网络耗时事件构建类
         *  @param eventName 事件名称
         * @param callback  事件回调
         */
        public Builder(String eventName, EventReporter.EventContext callback) {
            // Only the name and context are required; every other value is optional.
            this.eventName = eventName;
            this.callback = callback;
        }

        /**
         * 计算总耗时
         *
         * @param totalDurationTime 总耗时
         * @return 网络耗时事件构建类
         */
        public Builder setTotalDurationTime(long totalDurationTime) {
            // Each setter overwrites the previous value and returns this, so calls can be chained
            // in any order.
            this.totalDurationTime = totalDurationTime;
            return this;
        }

        /**
         * DNS解析耗时
         *
         * @param dnsTime DNS解析耗时
         * @return 网络耗时事件构建类
         */
        public Builder setDnsTime(long dnsTime) {
            this.dnsTime = dnsTime;
            return this;
        }

        /**
         * 连接耗时
         *
         * @param connectTime 连接耗时
         * @return 网络耗时事件构建类
         */
        public Builder setConnectTime(long connectTime) {
            this.connectTime = connectTime;
            return this;
        }

        /**
         * TLS 握手
         *
         * @param secureConnectTime TLS 握手
         * @return 网络耗时事件构建类
         */
        public Builder setSecureConnectTime(long secureConnectTime) {
            this.secureConnectTime = secureConnectTime;
            return this;
        }

        /**
         * 请求开始
         *
         * @param requestStartTime 请求开始
         * @return 网络耗时事件构建类
         */
        public Builder setRequestStartTime(long requestStartTime) {
            this.requestStartTime = requestStartTime;
            return this;
        }

        /**
         * 请求结束
         *
         * @param requestEndTime 请求结束
         * @return 网络耗时事件构建类
         */
        public Builder setRequestEndTime(long requestEndTime) {
            this.requestEndTime = requestEndTime;
            return this;
        }

        /**
         * 读取响应头
         *
         * @param responseStartTime 读取响应头开始
         * @return 网络耗时事件构建类
         */
        public Builder setResponseStartTime(long responseStartTime) {
            this.responseStartTime = responseStartTime;
            return this;
        }

        /**
         * 读取响应耗时
         *
         * @param responseDuration 读取响应耗时
         * @return 网络耗时事件构建类
         */
        public Builder setResponseDuration(long responseDuration) {
            this.responseDuration = responseDuration;
            return this;
        }

        /**
         * 读取响应 Body 数据开始
         *
         * @param responseBodyStartTime 读取响应 Body 数据开始
         * @return 网络耗时事件构建类
         */
        public Builder setResponseBodyStartTime(long responseBodyStartTime) {
            this.responseBodyStartTime = responseBodyStartTime;
            return this;
        }

        /**
         * 读取响应 Body 耗时
         *
         * @param responseBodyDuration 读取响应 Body 耗时
         * @return 网络耗时事件构建类
         */
        public Builder setResponseBodyDuration(long responseBodyDuration) {
            this.responseBodyDuration = responseBodyDuration;
            return this;
        }

        /**
         * 调用开始时间
         *
         * @param callStartTime 调用开始时间
         * @return 网络耗时事件构建类
         */
        public Builder setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
            return this;
        }

        /**
         * 调用结束时间
         *
         * @param callEndTime 调用结束时间
         * @return 网络耗时事件构建类
         */
        public Builder setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
            return this;
        }

        /**
         * 连接耗时
         *
         * @param connectionDuration 连接耗时
         * @return 网络耗时事件构建类
         */
        public Builder setConnectionDuration(long connectionDuration) {
            this.connectionDuration = connectionDuration;
            return this;
        }

        /**
         * 连接释放
         *
         * @param connectionReleaseTime 连接释放
         * @return 网络耗时事件构建类
         */
        public Builder setConnectionReleaseTime(long connectionReleaseTime) {
            this.connectionReleaseTime = connectionReleaseTime;
            return this;
        }

        /**
         * 连接关闭
         *
         * @param connectionCloseTime 连接关闭
         * @return 网络耗时事件构建类
         */
        public Builder setConnectionCloseTime(long connectionCloseTime) {
            this.connectionCloseTime = connectionCloseTime;
            return this;
        }

        /**
         * 13-6 从发送请求到收到响应的时间
         *
         * @param connectToRequestDuration 13-6 从发送请求到收到响应的时间
         * @return 网络耗时事件构建类
         */
        public Builder setConnectToRequestDuration(long connectToRequestDuration) {
            this.connectToRequestDuration = connectToRequestDuration;
            return this;
        }

        /**
         * 10-callEnd 调用client.newCall时间（建立连接之外的操作）
         *
         * @param callEndDuration 10-callEnd 调用client.newCall时间（建立连接之外的操作）
         * @return 网络耗时事件构建类
         */
        public Builder setCallEndDuration(long callEndDuration) {
            this.callEndDuration = callEndDuration;
            return this;
        }

        /**
         * callEnd-onResult  无连接时数据处理完成到onResult的时间
         *
         * @param callEndOnResultTime callEnd-onResult  无连接时数据处理完成到onResult的时间
         * @return 网络耗时事件构建类
         */
        public Builder setCallEndOnResultTime(long callEndOnResultTime) {
            this.callEndOnResultTime = callEndOnResultTime;
            return this;
        }

        /**
         * 是否第一个广告
         *
         * @param firstAdRequest 是否第一个广告
         * @return 网络耗时事件构建类
         */
        public Builder setFirstAdRequest(boolean firstAdRequest) {
            this.firstAdRequest = firstAdRequest;
            return this;
        }


        /**
         * 是否复用连接
         *
         * @param reuseConnection 是否复用连接
         * @return 网络耗时事件构建类
         */
        public Builder setReuseConnection(boolean reuseConnection) {
            this.reuseConnection = reuseConnection;
            return this;
        }

        /**
         * 构建 NetworkTimingEvent
         *
         * @return NetworkTimingEvent
         */
        public NetworkTimingEvent build() {
            // Building copies the current values into the event's parameters; later setter calls
            // do not affect an event already built.
            return new NetworkTimingEvent(this);
        }
    }
}
