package com.hihonor.hm.httpdns.dns;

import java.util.List;

/**
 * Ips handler
 *
 */
public interface IpsHandler {
    /**
     * 返回要使用的IP, 可以对ip做过滤动作，如过滤非IPV4类型
     *
     * @param host host
     * @param ips ips
     * @return ips
     */
    List<String> preferIps(String host, List<String> ips);
}
