package com.hihonor.hm.common.exception;

/**
 * 描述：异常基础信息
 * <p>
 */
public interface IException {

    /**
     * 获取异常code
     *
     * @return 异常code
     */
    public int getCode();

    /**
     * 获取异常描述
     *
     * @return 异常描述
     */
    public String getMessage();

    /**
     * 将异常code和异常描述信息通过[]拼接并返回
     *
     * @return 异常描述
     */
    public default String messageWithCode() {
        // Code and message are joined by the literal "[]", for example 404 and "x" give "404[]x".
        return getCode() + "[]" + getMessage();
    }
}
