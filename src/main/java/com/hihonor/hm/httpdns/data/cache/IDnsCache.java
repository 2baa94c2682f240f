package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.List;

/**
 * Description: 缓存接口
 *
 */
public interface IDnsCache {

    /**
     * 清除所有的DNS数据
     */
    void clearDns();

    /**
     * 获取所有的DNS数据
     *
     * @return DNS数据，没有数据时返回空List
     */
    List<DnsData> getAllDnsList();

    /**
     * 获取DNS数据
     *
     * @param hostName 域名
     * @return DNS数据，没有时返回null
     */
    DnsData getDns(String hostName);

    /**
     * 获取DNS数据
     *
     * @param hostNames 域名List
     * @return DNS数据，没有数据时返回空List
     */
    List<DnsData> getDnsList(List<String> hostNames);

    /**
     * 删除一组DNS数据
     *
     * @param hostNames 域名List
     */
    void removeDnsList(List<String> hostNames);

    /**
     * 保存一组DNS数据
     *
     * @param dataList DNS数据
     */
    void saveDnsList(List<DnsData> dataList);
}
