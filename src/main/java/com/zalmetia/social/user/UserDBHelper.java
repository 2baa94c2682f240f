/*
 * Opens the database file named by tableDb at schema version 2 and creates its single user table;
 * the column-name constants are shared with UserDataBase.
 */
package com.zalmetia.social.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserDBHelper extends SQLiteOpenHelper {
    private static final int version = 2;
    private static final String tableDb = "com.zalmetia.user.db";
    public static final String tableName = "user";
    /**
     * The table declares no id column, so this names SQLite's implicit rowid, which queries can
     * still select.
     */
    public static final String id = "rowid";
    public static final String uid = "uid";
    public static final String name = "name";
    public static final String type = "type";
    public static final String isMale = "isMale";
    public static final String logo="logo";
    public static final String num="num";

    UserDBHelper(Context context) {
        super(context, tableDb, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (name text,logo text, uid text, type text, isMale integer, num integer);");
    }

    /**
     * Any version change drops the table and recreates it empty, so stored accounts are lost on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists user");
        onCreate(db);
    }
}
