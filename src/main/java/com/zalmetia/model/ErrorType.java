/*
 * Numeric error codes sorted by leading digit: 1xxxx for loading, 2xxxx for API and data problems,
 * 3xxxx for program errors. The fields are static but not final.
 */
package com.zalmetia.model;

public class ErrorType {
    //加载失败
    public static int LoadFailed = 10001;
    //加载超时
    public static int LoadTimeout = 10002;
    //接口错误
    public static int ApiError = 20001;
    //需要用户验证
    public static int NeedUserVerify = 20002;
    //数据为空
    public static int DataEmpty = 20003;
    //数据转换失败
    public static int DataConvertFailed = 20004;
    //数据不匹配
    public static int DataMismatch = 20005;
    //程序出错
    public static int CodeError = 30001;
}
