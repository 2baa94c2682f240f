/*
 * Raised when system DNS resolution of a host fails, as an UnknownHostException carrying the host
 * in its message and a fixed code from getCode.
 */
package com.hihonor.hm.networkkit.strategies.exception;

import com.hihonor.hm.common.exception.IException;

import java.net.UnknownHostException;

/**
 * 系统 dns 解析异常
 */
public class SystemDnsException extends UnknownHostException implements IException {

    private static final int CODE = 10006010;

    public SystemDnsException(String host) {
        super("System dns exception, host=" + host);
    }

    @Override
    public String messageWithCode() {
        return IException.super.messageWithCode();
    }

    @Override
    public int getCode() {
        return CODE;
    }
}
