package com.hihonor.hm.httpdns.dns;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * IDns
 *
 */
public interface IDns {
    /**
     * lookup
     *
     * @param host host
     * @return DnsData
     */
    DnsData lookup(String host);

    /**
     * 批量解析DNS接口
     *
     * @param hosts 待解析域名列表
     * @return 解析结果集合DnsData列表
     */
    List<DnsData> multiLookup(List<String> hosts);

    /**
     * 获取dns type
     *
     * @return dns type
     */
    int getDnsType();
}
