/*
 * Defines how the DNS database file is created and versioned. SQLiteOpenHelper calls onCreate when
 * the file is first made and onUpgrade when the stored version is lower than DB_VERSION. The table
 * uses the host as its primary key, and that is what makes DnsDao's replace keep one row per host.
 */
package com.hihonor.hm.httpdns.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hm.httpdns.utils.DnsLog;

/**
 * Description: 数据库帮助类
 * <p>
 * 使用SQLiteOpenHelper创建数据库，将DnsData中的数据当作表中的元素存入数据库表中
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    private static final String TAG = "SQLiteHelper";

    /**
     * 数据库名字DB_NAME
     * 数据库版本，新版本升级时可以被覆盖升级DB_VERSION
     */
    private static final String DB_NAME = "dns_database.db";
    /**
     * Raising this number makes the next open call onUpgrade, which drops and rebuilds the table
     * and discards all cached rows.
     */
    private static final int DB_VERSION = 1;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建DNS数据表
     *
     * @param database SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // 域名作为主键
        String createTable = "CREATE TABLE IF NOT EXISTS " + DnsTable.NAME
                + "("
                + DnsTable.Column.HOST + " TEXT " + "PRIMARY KEY, "
                + DnsTable.Column.IPS + " TEXT, "
                + DnsTable.Column.DNS_TYPE + " INTEGER, "
                + DnsTable.Column.TTL + " INTEGER, "
                + DnsTable.Column.DNS_SERVER_IP + " TEXT, "
                + DnsTable.Column.MODIFY_TIME + " INTEGER"
                + ")";

        try {
            // A failure here is only logged, so opening the database still completes.
            database.execSQL(createTable);
        } catch (Exception e) {
            DnsLog.e(TAG, "onCreate: Exception e = ", e);
        }
    }

    /**
     * 更新数据库
     *
     * @param database   SQLiteDatabase
     * @param oldVersion 老版本
     * @param newVersion 新版本
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          int oldVersion,
                          int newVersion) {
        DnsLog.i(TAG, "onUpgrade: old: " + oldVersion + ", new: " + newVersion + " ");
        if (database == null) {
            DnsLog.e(TAG, "onUpgrade: SQLiteDatabase is null, failed to upgrade db");
            return;
        }
        // Upgrades do not migrate data: the table is dropped and created again empty, so going
        // from version 1 to 2 clears every cached host.
        if (newVersion > oldVersion) {
            DnsLog.d(TAG, "onUpgrade: The database need update.");
            database.execSQL("DROP TABLE IF EXISTS " + DnsTable.NAME);
            onCreate(database);
        }
    }
}
