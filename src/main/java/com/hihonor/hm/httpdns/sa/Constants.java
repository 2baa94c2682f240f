package com.hihonor.hm.httpdns.sa;

/**
 * Constants
 *
 */
public class Constants {
    /**
     * 域名
     */
    public static final String KEY_HOST = "host";

    /**
     * DNS类型
     */
    public static final String KEY_ANALYSIS_TYPE = "analysis_type";

    /**
     * 域名解析出来的IP
     */
    public static final String KEY_ANALYSIS_IP = "analysis_ip";

    /**
     * DNS解析是否成功
     */
    public static final String KEY_IS_SUCCESS = "is_success";

    /**
     * 域名解析出来的TTL
     */
    public static final String KEY_TTL = "ttl";

    /**
     * DNS解析服务器IP
     */
    public static final String KEY_DNS_SERVER = "dns_server_ip";

    /**
     * 网络类型
     */
    public static final String KEY_NETWORK_TYPE = "network_type";

    /**
     * 是否命中缓存
     */
    public static final String KEY_IS_CACHE = "is_cache";
}
