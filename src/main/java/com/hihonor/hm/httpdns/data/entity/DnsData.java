package com.hihonor.hm.httpdns.data.entity;

import java.util.List;
import java.util.Objects;

/**
 * Description: DNS返回的IP对象
 *
 */
public class DnsData implements Cloneable {
    /**
     * 构建失败数据
     *
     * @param hostName 域名
     * @param dnsType 域名类型
     * @return DNSData
     */
    public static DnsData newFailureData(String hostName, int dnsType) {
        // No IPs are set, so isSuccess() is false for this data. TTL falls back to MIN_TTL.
        return new Builder(hostName)
                .setType(dnsType)
                .setFromCache(false)
                .build();
    }

    /**
     * DNS数据状态
     * <li>0-有效可用
     * <li>1-有效但需要更新
     * <li>2-已经无效过期
     */
    public enum DnsStatus {
        OK(0),
        NEED_UPDATE(1),
        EXPIRE(2);

        private final int stateValue;

        DnsStatus(final int value) {
            stateValue = value;
        }

        public int getStateValue() {
            return stateValue;
        }
    }

    /**
     * Seconds. Any TTL below this is raised to it by the builder.
     */
    public static final int MIN_TTL = 60;

    /**
     * IP对应的域名.
     */
    private final String host;

    /**
     * IP请求类型：1-IPv4请求，2-IPv6请求，0-不区分IPv4和IPv6
     */
    private final int type;

    /**
     * IP列表.
     */
    private final List<String> ips;

    /**
     * IP生存时间
     */
    private final long ttl;

    /**
     * 是否来自缓存（磁盘）
     */
    private final boolean fromCache;

    /**
     * DNS服务器IP
     */
    private final String serverIp;

    /**
     * 构建时间：时间戳（毫秒）
     */
    private final long modifyTime;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DnsData dnsData = (DnsData) o;
        // Equality uses only the host, and hashCode also uses only the host. Two equal
        // objects therefore have the same hash code.
        return host.equals(dnsData.host);
    }

    /**
     * 数据是否来自缓存（磁盘）
     * <br> isFromCache = 0：表示从网络获取
     * <br> isFromCache = 1：表示从磁盘获取
     *
     * @return 是否来自缓存
     */
    public int getFromCacheInt() {
        return fromCache ? 1 : 0;
    }

    /**
     * 获取域名
     *
     * @return 域名
     */
    public String getHost() {
        return host;
    }

    /**
     * 获取IP列表
     *
     * @return IP列表
     */
    public List<String> getIps() {
        return ips;
    }

    /**
     * 获取创建时间
     *
     * @return 创建时间
     */
    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * 获取服务器IP
     *
     * @return 服务器IP
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * 获取数据状态
     * <p>
     * OK：            当前表示为可用状态（"缓存时间" + "0.75*TTL"之前）
     * NEED_UPDATE： 当前表示为有效缓存，但需要进行更新（"缓存时间" + "0.75*TTL"之后 到 "缓存时间" + "TTL"之前）
     * EXPIRE：        要从服务器获取数据（已过有效期）
     * <p>
     * TTL小于60秒时会被调整为60秒。
     *
     * @return DNS状态
     */
    public DnsStatus getStatus() {
        // ttl is in seconds and modifyTime in milliseconds. 750 * ttl is 0.75 of the TTL in ms.
        // For example, ttl = 60 gives an update point 45,000 ms after modifyTime and an expiry
        // point 60,000 ms after it.
        long updateTime = modifyTime + 750 * ttl;
        long expireTime = modifyTime + 1000 * ttl;
        long now = System.currentTimeMillis();
        // At exactly expireTime the data is already EXPIRE. At exactly updateTime it is
        // NEED_UPDATE.
        if (expireTime > now) {
            if (updateTime > now) {
                return DnsStatus.OK;
            } else {
                return DnsStatus.NEED_UPDATE;
            }
        }
        return DnsStatus.EXPIRE;
    }

    /**
     * 获取IP生存时间
     *
     * @return IP生存时间
     */
    public long getTtl() {
        return ttl;
    }

    /**
     * 获取DNS类型：1-IPv4请求，2-IPv6请求，0-不区分IPv4和IPv6
     *
     * @return DNS类型
     */
    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(host);
    }

    /**
     * DNS是否来自磁盘缓存.
     * <br> true：表示从磁盘获取
     * <br> false：表示从网络获取
     *
     * @return true：表示缓存；false：表示网络
     */
    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * 是否需要更新DNS结果：需要更新时需要异步获取（后台刷新）
     * <li>true：需要后台更新
     * <li>false：不需要
     *
     * @return true：需要更新；false：不需要更新
     */
    public boolean isNeedUpdate() {
        final DnsStatus stat = getStatus();
        // Expired data also counts as needing an update, so callers refresh in both cases.
        return stat == DnsStatus.NEED_UPDATE || stat == DnsStatus.EXPIRE;
    }

    /**
     * 当前对象是否为有效数据
     *
     * @return true：有效；false：无效
     */
    public boolean isSuccess() {
        // A null or empty IP list means the lookup failed.
        return ips != null && ips.size() > 0;
    }

    /**
     * 创建 Builder
     *
     * @return DnsData.Builder
     */
    public Builder newBuilder() {
        // The copy shares the same ips list object rather than copying its elements.
        return new Builder(host)
                .setType(type)
                .setIps(ips)
                .setTtl(ttl)
                .setFromCache(fromCache)
                .setServerIp(serverIp)
                .setModifyTime(modifyTime);
    }

    /**
     * 创建DnsData对象
     *
     * @param builder DNS构建器
     */
    private DnsData(Builder builder) {
        this.host = builder.host;
        this.type = builder.type;
        // The list is kept as given, so changes made by the caller afterwards are visible through
        // getIps().
        this.ips = builder.ips;
        this.ttl = builder.ttl;
        this.fromCache = builder.fromCache;
        this.serverIp = builder.serverIp;
        this.modifyTime = builder.modifyTime;
    }

    @Override
    public DnsData clone() {
        try {
            // This is a shallow copy, so the ips list is shared with the original.
            return (DnsData) super.clone();
        } catch (CloneNotSupportedException ex) {
            // this is impossible
            return this;
        }
    }

    public static class Builder {
        private final String host;
        private int type;
        private List<String> ips;
        private long ttl;
        private boolean fromCache;
        private String serverIp;
        private long modifyTime;

        /**
         * 构建器必须使用指定域名创建
         *
         * @param host 域名
         */
        public Builder(String host) {
            this.host = host;
            this.type = 0;
            // Defaults when no setter is called: type 0 (IPv4 and IPv6 not distinguished) and TTL
            // = MIN_TTL.
            this.ttl= MIN_TTL;
        }

        /**
         * 构建DnsData
         *
         * @return DnsData
         */
        public DnsData build() {
            return new DnsData(this);
        }

        /**
         * 是否来自缓存
         *
         * @param fromCache 是否来自缓存
         * @return DnsData.Builder
         */
        public Builder setFromCache(final boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        /**
         * 设置IP列表.
         *
         * @param ips IP列表
         * @return DnsData.Builder
         */
        public Builder setIps(final List<String> ips) {
            this.ips = ips;
            return this;
        }

        /**
         * 设置创建/修改时间
         *
         * @param created 创建/修改时间（毫秒时间戳）
         * @return DnsData.Builder
         */
        public Builder setModifyTime(final long created) {
            this.modifyTime = created;
            return this;
        }

        /**
         * 设置返回该IP的DNS服务器IP
         *
         * @param serverIp DNS服务器IP
         * @return DnsData.Builder
         */
        public Builder setServerIp(final String serverIp) {
            this.serverIp = serverIp;
            return this;
        }

        /**
         * 设置TTL：以秒为单位（1 seconds = 1000 milliseconds）
         *
         * @param ttl TTL时间（不能够小于{@link #MIN_TTL}）
         * @return DnsData.Builder
         */
        public Builder setTtl(final long ttl) {
            // For example, setTtl(10) stores 60 and setTtl(300) stores 300.
            this.ttl = Math.max(MIN_TTL, ttl);
            return this;
        }

        /**
         * 设置DNS请求类型：1-IPv4请求，2-IPv6请求，0-不区分IPv4和IPv6
         *
         * @param type DNS请求类型
         * @return DnsData.Builder
         */
        public Builder setType(final int type) {
            this.type = type;
            return this;
        }
    }
}
