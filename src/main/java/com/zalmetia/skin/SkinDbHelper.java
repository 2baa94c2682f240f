/*
 * SQLite helper for the skin database. Both constructors open the same file name and schema
 * version, one through MainApplication's application object and the other through the given
 * context's application context. Upgrading drops the skin table and recreates it.
 */
package com.zalmetia.skin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmetia.MainApplication;

/**
 * 皮肤数据库
 */
public class SkinDbHelper extends SQLiteOpenHelper {
    private static final String name = "com.zalmetia.skin.db";
    /**
     * Any increase in this number runs onUpgrade, which deletes every stored skin.
     */
    private static final int version = 4;

    /**
     * 数据表
     */
    public static final String table = "skin";

    /**
     * 皮肤Id
     */
    public static final String id = "rowid";

    /**
     * 皮肤背景
     */
    public static final String bg = "bg";

    /**
     * 扫描框样式序号
     */
    public static final String scan = "scan";

    /**
     * 创建皮肤数据库
     */
    public SkinDbHelper() {
        // This constructor needs MainApplication.getApplication() to return a live application.
        super(MainApplication.getApplication(), name, null, version);
    }

    public SkinDbHelper(Context context) {
        super(context.getApplicationContext(), name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table declares bg and scan; skin ids come from SQLite's implicit rowid column.
        String sql = "create table skin (" +
                bg + " integer, " + scan + " integer default 0);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded and not migrated, and onCreate rebuilds the empty schema.
        String sql = "drop table if exists skin";
        db.execSQL(sql);
        onCreate(db);
    }
}
