/*
 * Names the SQLite database file and schema version, holds the column names shared with
 * CodeDataBase, and creates the single code table on first open.
 */
package com.zalmetia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DBHelper extends SQLiteOpenHelper {

    private static final String name = "com.zalmetia.code.db";

    /**
     * Raising this number makes an existing install run onUpgrade on its next open.
     */
    private static final int version = 2;

    // 二维码表名
    public static final String table = "code";

    // 二维码ID
    public static final String id = "rowid";

    // 二维码内容
    public static final String code = "code";

    // 二维码类型
    public static final String type = "type";

    // 二维码格式
    public static final String format = "format";

    // 二维码操作命令
    public static final String operation = "operation";

    // 二维码扩展内容
    public static final String detail = "detail";

    // 二维码扫描时间
    public static final String time = "time";

    DBHelper(Context context){
        super(context,name,null,version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // No id column is declared; the table relies on SQLite's implicit rowid, which is what the
        // id constant names.
        database.execSQL("create table "+table+" (type text,code text, format text, operation text, detail text, time integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database,int old,int now) {
        // Upgrading drops the table and recreates it empty, so every stored record is lost.
        database.execSQL("drop table if exists "+table);
        onCreate(database);
    }

}
