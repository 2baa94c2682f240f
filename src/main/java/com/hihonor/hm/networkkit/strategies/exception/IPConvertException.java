/*
 * Signals that an IP string could not be converted to an InetAddress; extending
 * UnknownHostException lets it travel through lookup paths that throw that type.
 */
package com.hihonor.hm.networkkit.strategies.exception;

import com.hihonor.hm.common.exception.IException;

import java.net.UnknownHostException;

/**
 * IP 地址转换异常
 */
public class IPConvertException extends UnknownHostException implements IException {

    private static final int CODE = 10006011;

    public IPConvertException(String ip) {
        super("ip convert to InetAddress fail, ip=" + ip);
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
