/*
 * Resolves host names through the platform resolver and turns the answer into DnsData of type 1.
 * getLocalDns asks InetAddress for every address, keeps only the IP family chosen by resolveType,
 * then drops null, loopback, link-local and site-local addresses. It returns null when nothing
 * remains or the lookup fails. multiLookup runs the hosts one after another and puts failure data
 * in the place of each null, while lookup passes the null on to its caller.
 */
package com.hihonor.hm.httpdns.dns;

import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.ResolveType;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Local dns
 *
 */
public class LocalDns implements IDns {
    /**
     * DNS解析类型.
     */
    public static final int DNS_TYPE = 1;

    /**
     * The constant TAG.
     */
    private static final String TAG = "LocalDns";

    /**
     * 用于控制本地DNS域名解析的IP类型
     */
    private ResolveType resolveType = ResolveType.ADDR;

    /**
     * 从IP地址数组中提取有效的主机IP字符串
     *
     * @param addresses 待解析的IP地址数组
     * @return 有效的主机IP字符串列表
     */
    private List<String> extractIps(InetAddress[] addresses) {
        List<String> ips = new ArrayList<>(addresses.length);
        for (InetAddress address : addresses) {
            if (address == null) {
                continue;
            }
            if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()
                && !address.isSiteLocalAddress()) {
                ips.add(address.getHostAddress());
            }
        }
        return ips;
    }

    /**
     * 根据ResolveType过滤InetAddress数组，返回符合条件的IP地址.
     *
     * @param addresses 待过滤的InetAddress数组，代表所有可能的IP地址
     * @return 符合ResolveType条件的InetAddress数组
     */
    private InetAddress[] filterByResolveType(InetAddress[] addresses) {
        // ADDR hands back the same array unchanged, so both address families pass on to
        // extractIps.
        if (resolveType == ResolveType.ADDR) {
            return addresses;
        }

        List<InetAddress> filtered = new ArrayList<>(addresses.length);
        for (InetAddress address : addresses) {
            if (address == null) {
                continue;
            }

            // Any address that is not an Inet4Address counts as IPv6, so AAAA keeps every non-IPv4
            // entry.
            boolean isIpv4 = address instanceof Inet4Address;
            if ((resolveType == ResolveType.A && isIpv4) ||
                (resolveType == ResolveType.AAAA && !isIpv4)) {
                filtered.add(address);
            }
        }
        return filtered.toArray(new InetAddress[0]);
    }

    /**
     * Get local dns data.
     *
     * @param host host
     * @return dns data
     */
    private DnsData getLocalDns(String host) {
        try {
            DnsLog.d(TAG, "[getLocalDns]: host " + host + " look up from local dns start.");
            // This is a blocking call to the system resolver, and an unresolvable host ends up in
            // the UnknownHostException branch below.
            InetAddress[] addresses = InetAddress.getAllByName(host);
            DnsLog.d(TAG, "look up result:" + Arrays.toString(addresses));
            if (addresses == null || addresses.length == 0) {
                return null;
            }

            InetAddress[] filteredAddresses = filterByResolveType(addresses);
            List<String> ips = extractIps(filteredAddresses);
            // Filtering can empty a good answer: with resolveType A, a host that has only IPv6
            // addresses returns null here.
            if (ips.isEmpty()) {
                return null;
            }

            DnsData.Builder builder = new DnsData.Builder(host);
            builder.setType(DNS_TYPE);
            builder.setIps(ips);
            // The loopback literal marks the result as locally resolved, and no TTL is set on this
            // builder.
            builder.setServerIp("127.0.0.1");
            builder.setModifyTime(System.currentTimeMillis());
            DnsLog.d(TAG, "[getLocalDns]: host " + host + " look up from local dns success.");
            return builder.build();
        } catch (UnknownHostException e) {
            // On failure the message is logged and control falls through to the null return.
            DnsLog.w(TAG, "local dns error:" + e.getMessage());
        }
        return null;
    }

    @Override
    public DnsData lookup(String host) {
        return getLocalDns(host);
    }

    @Override
    public List<DnsData> multiLookup(List<String> hosts) {
        // A null or empty input gives an empty list instead of an error.
        if (hosts == null || hosts.isEmpty()) {
            return Collections.emptyList();
        }
        List<DnsData> results = new ArrayList<>();
        for (String host : hosts) {
            DnsData localDnsData = getLocalDns(host);
            if (localDnsData == null) {
                // Putting failure data in place of null keeps the results one-to-one and in order
                // with the input hosts.
                localDnsData = DnsData.newFailureData(host, getDnsType());
            }
            results.add(localDnsData);
        }
        return results;
    }

    @Override
    public int getDnsType() {
        return DNS_TYPE;
    }

    /**
     * 已废弃，调用无效果，ip优先级由DnsManager统一处理
     *
     * @param priority 优先级
     */
    @Deprecated
    public void setIpPriority(HttpDns.IpPriority priority) {
        // This only logs and leaves resolveType and every other field unchanged.
        DnsLog.w(TAG, "setIpPriority is deprecated and has no effect, "
                   + "ip priority is handled by DnsManager uniformly.");
    }

    /**
     * 设置用于控制本地DNS域名解析的IP类型
     *
     * @param resolveType 指定本地DNS解析的IP类型，为空时使用ADDR
     */
    public void setResolveType(ResolveType resolveType) {
        // A null argument resets the type to ADDR, so resolveType is never null.
        this.resolveType = (resolveType == null) ? ResolveType.ADDR : resolveType;
    }
}
