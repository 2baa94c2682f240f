/*
 * Opens the SQLite database that stores code records, using the application context. It creates a
 * single code table and exposes the column names that CodeDbManager builds its queries from.
 */
package com.zalmetia.code.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmetia.MainApplication;

public class CodeDbHelper extends SQLiteOpenHelper {

    private static final String name = "com.zalmetia.code.db";
    private static final int version = 3;


    public static final String table = "code";


    /**
     * rowid is SQLite's implicit row key. The create statement declares no id column, so this name
     * is only usable in queries.
     */
    public static final String id = "rowid";

    public static final String code = "code";


    public static final String format = "format";

    public static final String type = "type";

    public static final String operation = "operation";

    public static final String time = "time";


    public static final String label = "label";

    public static final String detail = "detail";

    public CodeDbHelper() {
        super(MainApplication.getApplication(), name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table code (type text,code text, format text, operation text, time integer, label text, detail text);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from version 2 adds the label column and keeps existing rows. From any other
        // old version, the table is dropped and rebuilt, discarding all stored codes.
        if(oldVersion == 2) {
            db.execSQL("alter table code add column label text;");
        }else{
            db.execSQL("drop table if exists code");
            onCreate(db);
        }
    }
}
