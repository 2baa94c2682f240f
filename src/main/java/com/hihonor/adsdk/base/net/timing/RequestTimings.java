/*
 * Holds the raw timestamps, byte counts and success flag of one network call, filled in through
 * the setters, and works out phase durations from them only when a getter is called. Every derived
 * duration goes through diff, which subtracts its second argument from its first only when both
 * are nonzero. A field left at its default 0 therefore marks a phase as unrecorded and yields
 * invalidTime instead. Callers need to set both endpoints of a phase before reading its duration,
 * because nothing is computed or cached at set time.
 */
package com.hihonor.adsdk.base.net.timing;

/**
 * 请求时间
 */
public class RequestTimings {
    /**
     * startTime and totalTime are public, so they can be written directly as well as through their
     * setters; most other timestamps are reachable only through accessors.
     */
    public long startTime;
    public long totalTime;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long secureStart;
    private long secureEnd;
    private long requestStart;
    private long requestEnd;
    private long responseStart;
    private long responseEnd;
    private long bodyStart;
    private long bodyEnd;

    private long callStart;
    private long callEnd;
    private long sendStart;
    private long sendEnd;
    private long receiveStart;
    private long receiveEnd;
    private long sendBodyEnd;
    private long headersEnd;
    private long headersStart;
    private long connectionAcquired;
    private long responseReceived;

    /**
     * 是否成功
     */
    private boolean success;
    public long bytesIn;
    public long bytesOut;

    /**
     * Sentinel that diff returns for an unrecorded phase. It defaults to -1, and because it is
     * public and mutable, changing it changes what every derived duration reports when an endpoint
     * is missing.
     */
    public int invalidTime = -1;

    /**
     * 两个时间均不为0时返回其差值，否则返回无效值
     */
    private long diff(long ts, long te) {
        // 0 is treated as not set because long fields start at 0. For example, diff(150, 100)
        // returns 50, while diff(150, 0) returns invalidTime; two equal nonzero times give a valid
        // 0.
        if (ts != 0 && te != 0) {
            return ts - te;
        }

        return this.invalidTime;
    }

    /**
     * @return startTime
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 计算 dnsLookup time
     * @return dnsTime
     */
    public long getDnsTime() {
        return diff(getDnsEnd(), getDnsStart());
    }

    /**
     * 计算 connect time
     * @return tcpConnect
     */
    public long getConnectTime() {
        return diff(getConnectEnd(), getConnectStart());
    }

    /**
     * 计算 handshake Until send time
     * @return sendWait
     */
    public long getHandshakeUntilSendTime() {
        // sendStart minus secureStart: from the start of the handshake until the send starts.
        return diff(getSendStart(), getSecureStart());
    }

    /**
     * 计算 send & soc wait time
     * @return sendSocWaitTime
     */
    public long getSendSocWaitTime() {
        // Computes requestStart minus secureEnd. If no TLS end time was set, the result is
        // invalidTime.
        return diff(getRequestStart(), getSecureEnd());
    }

    /**
     * 计算 ssl handshake time
     * @return ssl/tls
     */
    public long getSslHandshakeTime() {
        // Computes connectEnd minus secureStart, so both the connect end and the TLS start must be
        // recorded.
        return diff(getConnectEnd(), getSecureStart());
    }

    /**
     * 计算 response time
     * @return responseTime
     */
    public long getResponseTime() {
        // responseStart minus requestEnd. Like the other differences here, it returns invalidTime
        // if either timestamp is 0.
        return diff(getResponseStart(), getRequestEnd());
    }

    /**
     * @return totalTime
     */
    public long getTotalTime() {
        return totalTime;
    }

    public long getRequestStart() {
        return requestStart;
    }

    public long getSecureEnd() {
        return secureEnd;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public long getSecureStart() {
        return secureStart;
    }

    public long getSendStart() {
        return sendStart;
    }

    public long getReceiveEnd() {
        return receiveEnd;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    public long getHeadersTime() {
        // headersEnd minus headersStart. The order matches diff's first-minus-second rule.
        return diff(getHeadersEnd(), getHeadersStart());
    }

    public long getDnsEnd() {
        return dnsEnd;
    }

    public long getDnsStart() {
        return dnsStart;
    }

    /**
     * @return bodyStart
     */
    public long getBodyStart() {
        return bodyStart;
    }

    /**
     * @return bodyEnd
     */
    public long getBodyEnd() {
        return bodyEnd;
    }

    /**
     * @return headersStart
     */
    public long getHeadersStart() {
        return headersStart;
    }

    /**
     * @return headersEnd
     */
    public long getHeadersEnd() {
        return headersEnd;
    }

    /**
     * @return callEnd
     */
    public long getCallEnd() {
        return callEnd;
    }

    public long getCallStart() {
        return callStart;
    }

    public long getStartTotalDiff() {
        // Subtracts totalTime from startTime with the same zero check, so the result is
        // invalidTime until both are set.
        return diff(getStartTime(), getTotalTime());
    }

    public long getCallStartBodyEndTime() {
        // Computes callStart minus bodyEnd; diff always subtracts its second argument from its
        // first, so the argument order sets the sign.
        return diff(getCallStart(), getBodyEnd());
    }

    public long getSendStartCallEndTime() {
        return diff(getSendStart(), getCallEnd());
    }

    public long getReceiveStart() {
        return receiveStart;
    }

    public long getSendEnd() {
        return sendEnd;
    }

    public long getBytesDiff() {
        // Applies diff to byte counts as well: bytesOut minus bytesIn. For example, 500 out and
        // 1200 in gives -700, while 0 bytes in either direction gives invalidTime rather than a
        // count.
        return diff(getBytesOut(), getBytesIn());
    }

    public long getBytesOut() {
        return bytesOut;
    }

    public long getBytesIn() {
        return bytesIn;
    }

    public long getSendEndConnectStartTime() {
        // Computes sendEnd minus connectStart, covering the span from the connect start to the
        // send end.
        return diff(getSendEnd(), getConnectStart());
    }

    public long getSendBodyEndReceiveEndTime() {
        return diff(getSendBodyEnd(), getReceiveEnd());
    }

    public long getConnectionToResponseTime() {
        return diff(getResponseReceived(), getConnectionAcquired());
    }

    /**
     * dns、请求头及连接到响应时间之和
     *
     * @return long
     */
    public long getDnsHeadersReceivedTime() {
        // Adds three diff results without checking them, so each missing phase adds invalidTime to
        // the total. With DNS unset, headers at 20 and connection-to-response at 80, the result is
        // -1 + 20 + 80 = 99.
        return getDnsTime() + getHeadersTime() + getConnectionToResponseTime();
    }

    public long getResponseReceived() {
        return responseReceived;
    }

    public long getSecureEndReceiveStartTime() {
        // Computes secureEnd minus receiveStart, invalidTime if either is unset.
        return diff(getSecureEnd(), getReceiveStart());
    }

    public long getConnectionAcquired() {
        return connectionAcquired;
    }

    /**
     * return 判断 是否请求访问成功
     *
     * @return boolean
     */
    public boolean isSuccess() {
        // Reports only what setSuccess stored; it defaults to false and is not derived from any
        // timestamp.
        return success;
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public long getWaitTime() {
        // Computes receiveStart minus sendEnd, the gap between the end of the send and the start
        // of the receive, or invalidTime if either is unset.
        return diff(getReceiveStart(), getSendEnd());
    }

    public long getResponseEnd() {
        return responseEnd;
    }

    public long getBodyStartResponseEndTime() {
        // Computes bodyStart minus responseEnd, giving invalidTime unless both setBodyStart and
        // setResponseEnd received nonzero values.
        return diff(getBodyStart(), getResponseEnd());
    }

    public long getSendBodyEnd() {
        return sendBodyEnd;
    }

    /**
     * The setters below store values as given, with no ordering or range check. Passing 0 makes
     * the field read as unrecorded to diff, and an end earlier than its start produces a negative
     * duration.
     */
    public void setBodyStart(long respBodyStart) {
        this.bodyStart = respBodyStart;
    }

    public void setBodyEnd(long respBodyEnd) {
        this.bodyEnd = respBodyEnd;
    }

    public void setCallEnd(long yCallEnd) {
        this.callEnd = yCallEnd;
    }

    public void setSuccess(boolean boo) {
        this.success = boo;
    }

    public void setTotalTime(long timee) {
        totalTime = timee;
    }

    public void setDnsStart(long dnsStartt) {
        this.dnsStart = dnsStartt;
    }

    public void setSendStart(long sendStart) {
        this.sendStart = sendStart;
    }

    public void setConnectionAcquired(long connectionAcquired) {
        this.connectionAcquired = connectionAcquired;
    }

    public void setCallStart(long callStart) {
        this.callStart = callStart;
    }

    public void setResponseReceived(long responseReceived) {
        this.responseReceived = responseReceived;
    }

    public void setDnsEnd(long dnsEndd) {
        this.dnsEnd = dnsEndd;
    }

    public void setSecureEnd(long secureEnd) {
        this.secureEnd = secureEnd;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
    }

    public void setSendBodyEnd(long sendBodyEnd) {
        this.sendBodyEnd = sendBodyEnd;
    }

    public void setHeadersStart(long headersStart) {
        this.headersStart = headersStart;
    }

    public void setSecureStart(long secureStart) {
        this.secureStart = secureStart;
    }

    public void setHeadersEnd(long headersEnd) {
        this.headersEnd = headersEnd;
    }

    public void setSendEnd(long sendEnd) {
        this.sendEnd = sendEnd;
    }

    public void setResponseStart(long responseStart) {
        this.responseStart = responseStart;
    }

    public void setReceiveStart(long receiveStart) {
        this.receiveStart = receiveStart;
    }

    public void setReceiveEnd(long receiveEnd) {
        this.receiveEnd = receiveEnd;
    }

    public void setRequestStart(long requestStart) {
        this.requestStart = requestStart;
    }

    public void setRequestEnd(long requestEnd) {
        this.requestEnd = requestEnd;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public void setResponseEnd(long responseEnd) {
        this.responseEnd = responseEnd;
    }

    public void setStartTime(long time) {
        this.startTime = time;
    }

    public void setBytesOut(long bytesOut) {
        this.bytesOut = bytesOut;
    }

    public void setBytesIn(long bytesIn) {
        this.bytesIn = bytesIn;
    }

}
