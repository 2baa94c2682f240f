/*
 * Plain holder of video playback settings whose field initialisers supply the defaults: the
 * optimisation switch starts off, preload, pre-connect and enableFix416 start on, poolSize is 2
 * and playbackTs is 800. The host and the HTTP times keep Java's defaults of null and 0.
 */
package com.hihonor.adsdk.common.video;

/**
 * PlayerConfig Entity.
 */
public class PlayerConfig {
    /**
     * 是否开启播控优化
     */
    public boolean enablePlayerOptimize = false;
    public int poolSize = 2;
    public int playbackTs = 800;

    /**
     * 是否打开预加载功能
     */
    public boolean enableVideoPreload = true;

    /**
     * 是否打开预连接功能
     */
    public boolean enablePreConnect = true;

    /**
     * DNS预连接Domain
     */
    public String preConnect_host;

    /**
     * HTTP连接超时时间
     */
    public int httpConnectTime;

    /**
     * HTTP读取超时时间
     */
    public int httpReadTime;
    public boolean enableFix416 = true;
}
