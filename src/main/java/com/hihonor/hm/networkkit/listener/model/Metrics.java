package com.hihonor.hm.networkkit.listener.model;

/**
 * The metrics for a call.
 *
 */
public interface Metrics {
    /**
     * The full url(exclude the request params).
     *
     * @return the url
     */
    String getUrl();

    /**
     * The secure url.
     *
     * @return the secure url
     */
    String getSecureUrl();

    /**
     * The http method.
     *
     * @return the method
     */
    String getMethod();

    /**
     * The http code.
     *
     * @return the code
     */
    int getCode();

    /**
     * The http protocol.
     *
     * @return the protocol
     */
    String getProtocol();

    /**
     * The call's start timestamp.
     *
     * @return the call start time millis
     */
    long getCallStartTimeMillis();

    /**
     * The call's end timestamp. `0` means the call hasn't ended yet.
     *
     * @return the call end time millis
     */
    long getCallEndTimeMillis();

    /**
     * The call get dns info's start timestamp.
     * `0` means the call hasn't started get dns info..
     *
     * @return the call dns start time millis
     */
    long getDnsStartTimeMillis();

    /**
     * The call get dns info's end timestamp.
     * `0` means the call hasn't ended get dns info.
     *
     * @return the dns end time millis
     */
    long getDnsEndTimeMillis();

    /**
     * The call connect's start timestamp.
     * `0` means the call hasn't started connect.
     *
     * @return the connect start time millis
     */
    long getConnectStartTimeMillis();

    /**
     * The call connect's end timestamp.
     * `0` means the call hasn't ended connect.
     *
     * @return the connect end time millis
     */
    long getConnectEndTimeMillis();

    /**
     * The call secure connect's start timestamp.
     * `0` means the call hasn't started secure connect.
     *
     * @return the secure connect start time millis
     */
    long getSecureConnectStartTimeMillis();

    /**
     * The call secure connect's end timestamp.
     * `0` means the call hasn't ended secure connect.
     *
     * @return the secure connect end time millis
     */
    long getSecureConnectEndTimeMillis();

    /**
     * The call request send's start timestamp.
     * `0` means the call hasn't started request send.
     *
     * @return the request sending start time millis
     */
    long getRequestSendingStartTimeMillis();

    /**
     * The call request send's end timestamp.
     * `0` means the call hasn't ended request send.
     *
     * @return the request sending end time millis
     */
    long getRequestSendingEndTimeMillis();

    /**
     * The call response receiving's start timestamp.
     * `0` means the call hasn't started response receiving.
     *
     * @return the response receiving start time millis
     */
    long getResponseReceivingStartTimeMillis();

    /**
     * The call response receiving's end timestamp.
     * `0` means the call hasn't ended response receiving.
     *
     * @return the response receiving end time millis
     */
    long getResponseReceivingEndTimeMillis();

    /**
     * The network connection type when the call is executing.
     *
     * @return the network type
     */
    String getNetworkType();

    /**
     * The duration for a call stages.
     */
    interface Duration {

        /**
         * How much time does it take to get the DNS.
         *
         * @return DNS cost time
         */
        long getDnsLookupMs();

        /**
         * The length of time it takes to establish a TCP connection.
         *
         * @return tcp connection cost time
         */
        long getTcpConnectionMs();

        /**
         * The length of time it takes to establish a SSL connection.
         *
         * @return ssl connection cost time
         */
        long getSslHandshakeMs();

        /**
         * How long it takes to send this request.
         *
         * @return request sending cost time
         */
        long getRequestSendingMs();

        /**
         * How long it takes to wait for a response.
         *
         * @return response wait duration cost time
         */
        long getServerProcessingMs();

        /**
         * How long it takes to receive the response.
         *
         * @return response receiving cost time
         */
        long getResponseReceivingMs();

        /**
         * How long it takes the client to process the request, such as executing callbacks,
         * printing log, etc.
         *
         * @return the cost time of client processing.
         */
        long getClientProcessingMs();

        /**
         * The length of time from the start of the request to the server receiving the request.
         * include the request's DNS lookup time, tcp connection time, ssl handshake time and
         * the request sending time.
         *
         * @return the length of time(ms) from the start of the request to the server receiving
         * the request.
         */
        long getCallTotalMs();

        /**
         * The length of time from the responding from the server to our client.
         * include server process time ,server return time and client receiving time.
         *
         * @return the length of time(ms) from the responding from the server to our client.
         */
        long getResponseReturningMs();

        /**
         * The length of time for initiating a request to a server. include dns lookup time, tcp
         * connection time. if this is a https request , and ssl handshake time.
         *
         * @return the length of time(ms) for initiating a request to a server
         */
        long getConnectionMs();

        /**
         * How much time the call keeps waiting for the client proxy to dispatch.
         *
         * @return the queue waiting time.
         */
        long getQueueWaitingMs();

        /**
         * Returns a duration whose stages are all zero.
         *
         * @return an empty duration
         */
        static Duration empty() {
            // Every stage, including the composite totals, is zero, which matches the interface's
            // convention that 0 means a stage has not happened. Callers can therefore treat this
            // the same as a call whose timings were never recorded, instead of checking for null.
            return new Duration() {
                @Override
                public long getDnsLookupMs() {
                    // Zero rather than a negative sentinel, so sums of stages stay valid and a
                    // stage that never ran adds nothing.
                    return 0L;
                }

                @Override
                public long getTcpConnectionMs() {
                    return 0L;
                }

                @Override
                public long getSslHandshakeMs() {
                    return 0L;
                }

                @Override
                public long getRequestSendingMs() {
                    return 0L;
                }

                @Override
                public long getServerProcessingMs() {
                    return 0L;
                }

                @Override
                public long getResponseReceivingMs() {
                    return 0L;
                }

                @Override
                public long getClientProcessingMs() {
                    return 0L;
                }

                @Override
                public long getCallTotalMs() {
                    // Kept at zero along with its parts, since a nonzero total over zero stages
                    // would break the rule that the totals are built from the stage durations.
                    return 0L;
                }

                @Override
                public long getResponseReturningMs() {
                    return 0L;
                }

                @Override
                public long getConnectionMs() {
                    // Zero here agrees with the zero DNS, TCP and SSL stages that this figure is
                    // described as including.
                    return 0L;
                }

                @Override
                public long getQueueWaitingMs() {
                    // Zero, just like the network stages, so callers cannot tell a call with no
                    // queue wait apart from one that was never measured.
                    return 0L;
                }
            };
        }
    }

    /**
     * the detail call duration time in a series of network components.
     *
     * @return the call duration
     */
    Duration getDuration();
}
