package com.hihonor.hm.networkkit.exception;

import com.hihonor.hm.common.exception.IException;

import java.io.IOException;

/**
 * 异常基类
 */
public abstract class AbsNetworkException extends IOException implements IException {
    /**
     * 异常码起始值
     */
    private static final int BASE_CODE = 10000000;
    /**
     * 异常码
     */
    private final int code;

    /**
     * 构造函数
     *
     * @param code 错误码
     * @param message 异常信息
     */
    public AbsNetworkException(int code, String message) {
        this(code, message, null);
    }

    /**
     * 构造函数
     *
     * @param code 错误码
     * @param cause 异常
     */
    public AbsNetworkException(int code, Throwable cause) {
        this(code, null, cause);
    }

    /**
     * 构造函数
     *
     * @param code 错误码
     * @param message 异常信息
     * @param cause 异常
     */
    public AbsNetworkException(int code, String message, Throwable cause) {
        super(message, cause);
        // Every code is offset by BASE_CODE, so a caller passing 5 gets 10000005 from getCode;
        // subclasses pass the unoffset value.
        this.code = code + BASE_CODE;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // The message may be null when only a cause was given, which prints as "[code] null".
        return "[" + getCode() + "] " + getMessage();
    }
}
