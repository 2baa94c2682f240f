package com.hihonor.hm.httpdns.db;

/**
 * Description: DNS数据表定义
 */
public final class DnsTable {
    /**
     * 表名
     */
    public static final String NAME = "dns_data";

    /**
     * 表列名定义
     */
    public static final class Column {
        /**
         * 域名
         */
        public static final String HOST = "host";

        /**
         * IP列表
         */
        public static final String IPS = "ips";

        /**
         * DNS类型
         */
        public static final String DNS_TYPE = "dns_type";

        /**
         * TTL值
         */
        public static final String TTL = "ttl";

        /**
         * 上次修改时间
         */
        public static final String MODIFY_TIME = "modify_time";

        /**
         * DNS服务器IP
         */
        public static final String DNS_SERVER_IP = "dns_server_ip";
    }

}
