/*
 * Implements the DNS cache operations on top of the SQLite-backed DnsDao singleton, so entries
 * outlive the process. Creating the single instance opens the database, and every read and write
 * afterwards goes to DnsDao, which returns empty results or skips the write when the database is
 * not open.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.db.DnsDao;

import java.util.Collections;
import java.util.List;

/**
 * Description: 数据库缓存
 */
public class DatabaseCache implements IDnsCache {
    private static volatile DatabaseCache sInstance;

    DatabaseCache(Context context) {
        DnsDao.getInstance().open(context);
    }

    /**
     * 获取DatabaseCache单例实例
     *
     * @param context 上下文
     * @return DatabaseCache的单例对象
     */
    public static DatabaseCache getInstance(Context context) {
        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and only the first caller's context is used to open the database.
        if (sInstance == null) {
            synchronized (DatabaseCache.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseCache(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void clearDns() {
        DnsDao.getInstance().clean();
    }

    @Override
    public List<DnsData> getAllDnsList() {
        return DnsDao.getInstance().queryAll();
    }

    @Override
    public DnsData getDns(String host) {
        // The host column is the table's primary key, so at most one row matches, and an empty
        // result becomes null.
        List<DnsData> data = getDnsList(Collections.singletonList(host));
        return data.size() > 0 ? data.get(0) : null;
    }

    @Override
    public List<DnsData> getDnsList(List<String> hosts) {
        return DnsDao.getInstance().query(hosts.toArray(new String[0]));
    }

    @Override
    public void removeDnsList(List<String> hosts) {
        if (hosts == null || hosts.size() <= 0) {
            return;
        }
        for (String host : hosts) {
            DnsDao.getInstance().delete(host);
        }
    }

    @Override
    public synchronized void saveDnsList(List<DnsData> dataList) {
        // The synchronized modifier makes concurrent saves on this cache write one whole list at a
        // time, and each record overwrites any stored row with the same host.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }
        // 逐条插入或更新
        for (DnsData dnsData : dataList) {
            DnsDao.getInstance().insertOrUpdate(dnsData);
        }
    }

}
