/*
 * Filters resolved addresses, checks host and IPv4 string shapes, and orders IP lists by the
 * requested version priority. Both callers of the four-argument sortByPriority first split
 * addresses into an IPv4 list and an other list, and that method then joins them in priority
 * order.
 */
package com.hihonor.hm.httpdns.utils;

import com.hihonor.hm.httpdns.HttpDns;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * DNS工具类
 */
public class Utils {
    private static String TAG = "DNSUtils";
    private static final String HOST_VALID_PATTERN =
            "^[0-9a-zA-Z]+[0-9a-zA-Z\\-\\.]*[0-9a-zA-Z]+$";
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(\\d{1,3}\\.){3}\\d{1,3}$");

    /**
     * 校验以及排序ip
     */
    public static List<String> checkAndSortIp(InetAddress[] netAddresses, HttpDns.IpPriority ipPriority) {
        // The loop fills the full list in input order alongside the per-family lists, so the
        // DEFAULT case can keep the resolver's ordering.
        ArrayList<String> ipList = new ArrayList<>(10);
        ArrayList<String> ipv4List = new ArrayList<>(5);
        ArrayList<String> ipv6List = new ArrayList<>(5);
        for (InetAddress addresses : netAddresses) {
            if (addresses == null) {
                continue;
            }
            if (addresses.isLoopbackAddress() || addresses.isLinkLocalAddress() || addresses.isSiteLocalAddress()) {
                continue;
            }
            String hostAddress = addresses.getHostAddress();
            ipList.add(hostAddress);
            if (addresses instanceof Inet4Address) {
                ipv4List.add(hostAddress);
            } else {
                ipv6List.add(hostAddress);
            }
        }
        return sortByPriority(ipList, ipv4List, ipv6List, ipPriority);
    }

    public static boolean checkHostValid(String host) {
        // host must be non-null. At least two characters are required, and the first and last must
        // be letters or digits, so "a" and "-a.b" fail while "a-b.c" passes.
        return host.matches(HOST_VALID_PATTERN);
    }

    public static boolean isIPv4(String ip) {
        return ip != null && IPV4_PATTERN.matcher(ip).matches();
    }

    public static List<String> sortByPriority(List<String> ipList, HttpDns.IpPriority priority) {
        // Returns the same list object without copying it.
        if (priority == HttpDns.IpPriority.DEFAULT) {
            return ipList;
        }
        ArrayList<String> ipv4List = new ArrayList<>(ipList.size());
        ArrayList<String> ipv6List = new ArrayList<>(ipList.size());
        for (String ip : ipList) {
            if (ip == null) {
                continue;
            }
            // Any string that is not IPv4-shaped, including a hostname, is placed in the IPv6
            // list.
            if (isIPv4(ip)) {
                ipv4List.add(ip);
            } else {
                ipv6List.add(ip);
            }
        }
        return sortByPriority(ipList, ipv4List, ipv6List, priority);
    }

    public static List<String> sortByPriority(List<String> ipList, List<String> ipv4List, List<String> ipv6List,
                                              HttpDns.IpPriority priority) {
        try {
            // A null priority throws here, and the catch returns ipList unchanged.
            switch (priority) {
                case IP_V4:
                    // The IPv6 entries are appended to the caller's IPv4 list itself, so [v4a]
                    // plus [v6a] becomes [v4a, v6a].
                    ipv4List.addAll(ipv6List);
                    return ipv4List;
                case IP_V6:
                    ipv6List.addAll(ipv4List);
                    return ipv6List;
                default:
                    return ipList;
            }
        } catch (Exception e) {
            DnsLog.w(TAG, "sortByPriority error:" + e.getMessage());
            return ipList;
        }
    }
}
