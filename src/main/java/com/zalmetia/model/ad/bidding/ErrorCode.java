package com.zalmetia.model.ad.bidding;

/**
 * 错误码，用于交互返回值的。
 */
public class ErrorCode {
    /**
     * 错误
     */
    public static final int ERROR_UNKNOW = 0;

    /**
     * 广告为空
     */
    public static final int AD_EMPTY = 1;

    /**
     * 广告已失效
     */
    public static final int AD_INVALID = 3;

    /**
     * 渲染失败
     */
    public static final int RENDER_FAIL = 4;

    /**
     * 界面未处于activity中
     */
    public static final int NONACTIVITY = 5;

    /**
     * activity已经被销毁
     */
    public static final int ACTIVITY_DESTROYED = 6;

    /**
     * 屏蔽广告
     */
    public static final int SHIELD_AD = 7;

    /**
     * 低于指定ECPM（或报价）
     */
    public static final int LOWER_ECPM = 8;

    /**
     * 视频播放失败
     */
    public static final int VIDEO_ERROR = 9;

    /**
     * 广告加载超时
     */
    public static final int AD_TIMEOUT = 10;

    /**
     * ADN未初始化
     */
    public static final int ADN_UN_INIT = 11;
}
