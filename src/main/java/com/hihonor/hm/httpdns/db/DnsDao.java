/*
 * Wraps one SQLite database that holds one row per host and converts DnsData records to rows and
 * back. open must run first, because it creates the helper and stores the writable database.
 * query, queryAll, insertOrUpdate, update and updateIps check that database before doing anything
 * and return an empty list or do nothing when it is null or closed. The IP list is stored in one
 * text column joined with semicolons and split again on read. Errors are logged and swallowed,
 * never thrown to the caller.
 */
package com.hihonor.hm.httpdns.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 数据库操作类
 */
public class DnsDao {
    private static final String TAG = "DnsDao";
    /**
     * 单例对象
     */
    private static final DnsDao INSTANCE = new DnsDao();

    /**
     * 获取单例对象
     *
     * @return DnsDao
     */
    public static DnsDao getInstance() {
        return INSTANCE;
    }

    /**
     * 数据库开启标志：true表示已开启
     */
    private final AtomicBoolean mIsOpen = new AtomicBoolean(false);

    /**
     * 数据库
     */
    private SQLiteDatabase mDb;

    /**
     * 清空数据库
     */
    public void clean() {
        try {
            if (mDb.isOpen()) {
                // Removes every row but keeps the table, so later writes need no re-creation. If
                // open never stored a database, the null dereference falls into the catch below
                // and is only logged.
                mDb.execSQL("DELETE FROM " + DnsTable.NAME);
            } else {
                DnsLog.w(TAG, "clean: The database is closed. it should be open.");
            }
        } catch (Exception e) {
            DnsLog.e(TAG, "clean: " + e.getMessage());
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        // After close, the open checks in the other methods see a closed database and return
        // early.
        if (mDb != null &&  mDb.isOpen()) {
            mDb.close();
        }
    }

    /**
     * 删除指定数据
     *
     * @param hostName 域名
     */
    public void delete(String hostName) {
        try {
            if (mDb.isOpen()) {
                // Deletes by the host primary key, so at most one row is removed, and an unknown
                // host deletes nothing.
                mDb.delete(DnsTable.NAME,
                        DnsTable.Column.HOST + "=?",
                        new String[]{hostName});
            } else {
                DnsLog.w(TAG, "delete: The database is closed. it should be open.");
            }
        } catch (Exception e) {
            DnsLog.e(TAG, "delete: " + e.getMessage());
        }
    }

    /**
     * 插入指定数据，存在后将不插入。
     *
     * @param dnsData 指定域名数据
     */
    public void insert(DnsData dnsData) {
        // Because host is the primary key, SQLiteDatabase.insert fails for a host that is already
        // stored and returns -1 instead of throwing, so the existing row stays unchanged.
        try {
            // 创建键值对对象
            ContentValues contentValues = new ContentValues();
            // A null host or server IP is stored as an empty string through stringNonNull.
            contentValues.put(DnsTable.Column.HOST, stringNonNull(dnsData.getHost()));
            // IPs are joined with ';', so [a, b] is stored as "a;b". A null IP list makes
            // String.join throw, the catch logs it, and no row is written.
            contentValues.put(DnsTable.Column.IPS, String.join(";", dnsData.getIps()));
            contentValues.put(DnsTable.Column.DNS_TYPE, dnsData.getType());
            contentValues.put(DnsTable.Column.TTL, dnsData.getTtl());
            contentValues.put(DnsTable.Column.DNS_SERVER_IP, stringNonNull(dnsData.getServerIp()));
            contentValues.put(DnsTable.Column.MODIFY_TIME, dnsData.getModifyTime());

            // 插入一行元素
            mDb.insert(
                    DnsTable.NAME,
                    null,
                    contentValues);

        } catch (Exception e) {
            DnsLog.w(TAG, "insert: " + e.getMessage());
        }
    }

    /**
     * 插入或者更新指定数据
     *
     * @param dnsData 指定域名数据
     */
    public void insertOrUpdate(DnsData dnsData) {
        if (mDb == null || !mDb.isOpen()) {
            DnsLog.w(TAG, "insertOrUpdate: The database is null or closed. it should be open.");
            return;
        }
        try {
            // 创建键值对对象
            ContentValues contentValues = new ContentValues();
            contentValues.put(DnsTable.Column.HOST, stringNonNull(dnsData.getHost()));
            contentValues.put(DnsTable.Column.IPS, String.join(";", dnsData.getIps()));
            contentValues.put(DnsTable.Column.DNS_TYPE, dnsData.getType());
            contentValues.put(DnsTable.Column.TTL, dnsData.getTtl());
            contentValues.put(DnsTable.Column.DNS_SERVER_IP, stringNonNull(dnsData.getServerIp()));
            contentValues.put(DnsTable.Column.MODIFY_TIME, dnsData.getModifyTime());

            // 插入或替换一行元素
            long index = mDb.replace(
                    DnsTable.NAME,
                    null,
                    contentValues);
            // replace deletes any row with the same host primary key and inserts the new one, so
            // saving a known host overwrites all of its columns. index is the new row id, or -1
            // when the write fails.
            DnsLog.d(TAG, "insertOrUpdate: index=" + index);

        } catch (Exception e) {
            DnsLog.w(TAG, "insert: " + e.getMessage());
        }
    }

    /**
     * 打开数据库
     *
     * @param context 上下文
     */
    public synchronized void open(Context context) {
        // compareAndSet lets only the first caller create the helper and open the database, and
        // later calls only log. If getWritableDatabase throws, the flag stays set and mDb stays
        // null, so the other methods keep returning early.
        if (mIsOpen.compareAndSet(false, true)) {
            SQLiteOpenHelper helper = new SQLiteHelper(context.getApplicationContext());
            if (mDb == null || !mDb.isOpen()) {
                // getWritableDatabase runs SQLiteHelper.onCreate when the file is first created
                // and onUpgrade when the stored version is older.
                try {
                    // 创建或打开可读写的数据库
                    mDb = helper.getWritableDatabase();
                } catch (SQLiteCantOpenDatabaseException e) {
                    DnsLog.e(TAG, "open: SQLiteCantOpenDatabaseException e = ", e);
                }
            }
        } else {
            DnsLog.d(TAG, "open: database is opened.");
        }
    }

    /**
     * 查询指定域名列表缓存的DNS信息
     *
     * @param hostNames 域名列表
     * @return 查询到的DNS信息
     */
    public List<DnsData> query(String... hostNames) {
        if (mDb == null || !mDb.isOpen()) {
            DnsLog.w(TAG, "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }
        // Builds one placeholder per host, bound to hostNames below. For hosts {"a", "b"} the
        // selection becomes "host in(?,?)" with the arguments "a" and "b".
        String[] sqls = new String[hostNames.length];
        Arrays.fill(sqls, "?");

        // try-with-resources closes the cursor on every return path, including the early return
        // for a null cursor.
        try {
            // 查询参数
            // 参数1：表名
            // 参数2：字段名（填写null全查询）
            // 参数3和4：查询条件和对应的值（填写null无条件）
            // 参数5和6：分组及分组过滤条件
            // 参数7：排序
            try (Cursor cursor = mDb.query(
                    DnsTable.NAME,
                    new String[]{
                            DnsTable.Column.HOST,
                            DnsTable.Column.IPS,
                            DnsTable.Column.DNS_TYPE,
                            DnsTable.Column.TTL,
                            DnsTable.Column.DNS_SERVER_IP,
                            DnsTable.Column.MODIFY_TIME
                    },
                    DnsTable.Column.HOST +
                            " in(" + String.join(",", sqls) + ")",
                    hostNames, null, null, null)) {

                if (cursor == null) {
                    return Collections.emptyList();
                }
                final List<DnsData> result = new ArrayList<>();
                // 判断游标是否有下一个
                while (cursor.moveToNext()) {
                    // 游标获取对应的列的值
                    DnsData.Builder builder = new DnsData.Builder(
                            cursor.getString(cursor.getColumnIndex(DnsTable.Column.HOST)));
                    final String ips = cursor.getString(cursor.getColumnIndex(DnsTable.Column.IPS));
                    // A null or empty IPS column leaves the builder's IP list null, so isSuccess
                    // on the result is false. Otherwise "a;b" becomes a fixed-size list [a, b]
                    // backed by the split array.
                    if (ips != null && !ips.isEmpty()) {
                        builder.setIps(Arrays.asList(ips.split(";")));
                    }
                    // The TTL goes through setTtl, which raises any value below 60 to 60, so a
                    // stored 30 reads back as 60. Every row is marked as coming from cache.
                    builder.setType(cursor.getInt(
                            cursor.getColumnIndex(DnsTable.Column.DNS_TYPE)))
                    .setTtl(cursor.getInt(
                            cursor.getColumnIndex(DnsTable.Column.TTL)))
                    .setServerIp(cursor.getString(
                            cursor.getColumnIndex(DnsTable.Column.DNS_SERVER_IP)))
                    .setModifyTime(cursor.getLong(
                            cursor.getColumnIndex(DnsTable.Column.MODIFY_TIME)))
                    .setFromCache(true);
                    result.add(builder.build());
                }
                // Hosts with no row are absent, and rows are not necessarily in the order of
                // hostNames.
                return result;
            }
        } catch (Exception e) {
            // Any exception while reading discards the rows already built and returns an empty
            // list, not a partial one.
            DnsLog.w(TAG, "query: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * 查询所有的数据库
     *
     * @return 所有的数据库记录
     */
    public List<DnsData> queryAll() {
        if (mDb == null||!mDb.isOpen()) {
            DnsLog.w(TAG, "queryAll: The database is null or closed. it should be open.");
            return Collections.emptyList();
        }
        try {
            // Reads every column of every row. The row-to-record mapping below repeats the one in
            // query, so a change to the stored format must be made in both.
            try (Cursor cursor = mDb.rawQuery("SELECT * FROM " + DnsTable.NAME, null)) {
                if (cursor == null) {
                    return Collections.emptyList();
                }
                final List<DnsData> result = new ArrayList<>();
                // 判断游标是否有下一个
                while (cursor.moveToNext()) {
                    // 游标获取对应的列的值
                    DnsData.Builder builder = new DnsData.Builder(
                            cursor.getString(cursor.getColumnIndex(DnsTable.Column.HOST)));
                    final String ips = cursor.getString(cursor.getColumnIndex(DnsTable.Column.IPS));
                    if (ips != null && !ips.isEmpty()) {
                        builder.setIps(Arrays.asList(ips.split(";")));
                    }
                    builder.setType(cursor.getInt(
                            cursor.getColumnIndex(DnsTable.Column.DNS_TYPE)))
                            .setTtl(cursor.getInt(
                                    cursor.getColumnIndex(DnsTable.Column.TTL)))
                            .setServerIp(cursor.getString(
                                    cursor.getColumnIndex(DnsTable.Column.DNS_SERVER_IP)))
                            .setModifyTime(cursor.getLong(
                                    cursor.getColumnIndex(DnsTable.Column.MODIFY_TIME)))
                            .setFromCache(true);
                    result.add(builder.build());
                }
                return result;
            }
        } catch (Exception e) {
            DnsLog.w(TAG, "queryAll: " + e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * 更新指定数据
     *
     * @param dnsData  指定域名数据
     */
    public void update(DnsData dnsData) {
        if (mDb == null||!mDb.isOpen()) {
            DnsLog.w(TAG, "update: The database is null or closed. it should be open.");
            return;
        }
        // Rewrites every column of the row whose host matches. Unlike insertOrUpdate, nothing is
        // written when no row has that host.
        try {
            // 创建键值对对象
            ContentValues contentValues = new ContentValues();
            contentValues.put(DnsTable.Column.HOST, stringNonNull(dnsData.getHost()));
            contentValues.put(DnsTable.Column.IPS, String.join(";", dnsData.getIps()));
            contentValues.put(DnsTable.Column.DNS_TYPE, dnsData.getType());
            contentValues.put(DnsTable.Column.TTL, dnsData.getTtl());
            contentValues.put(DnsTable.Column.DNS_SERVER_IP, stringNonNull(dnsData.getServerIp()));
            contentValues.put(DnsTable.Column.MODIFY_TIME, dnsData.getModifyTime());

            // 更新一行元素
            mDb.update(
                    DnsTable.NAME,
                    contentValues,
                    DnsTable.Column.HOST + "=?",
                    new String[]{dnsData.getHost()});
        } catch (Exception e) {
            DnsLog.w(TAG, "update: " + e.getMessage());
        }
    }

    /**
     * 更新IP列表.
     *
     * @param hostName 域名
     * @param ips IP列表
     */
    public void updateIps(String hostName, List<String> ips) {
        if (mDb == null||!mDb.isOpen()) {
            DnsLog.w(TAG, "updateIps: The database is closed. it should be open first.");
            return;
        }
        try {
            // 创建键值对对象
            ContentValues contentValues = new ContentValues();
            // Changes only the IPS column and keeps the TTL and modify time, so getStatus on the
            // record read back still measures its age from the old modify time.
            contentValues.put(DnsTable.Column.IPS, String.join(";", ips));

            // 更新一行元素
            mDb.update(DnsTable.NAME,
                    contentValues,
                    DnsTable.Column.HOST + "=?",
                    new String[]{hostName});

        } catch (Exception e) {
            DnsLog.w(TAG, "update: " + e.getMessage());
        }
    }

    /**
     * 不为空字符串化.
     *
     * @param value String
     * @return String
     */
    private String stringNonNull(String value) {
        // Maps null to "", so the host and server IP columns never receive SQL NULL through the
        // writers in this class.
        return value == null ? "" : value;
    }
}
