/*
 * Defines the database file name, its version, and the table and column names that CodeDataBase
 * uses. onCreate builds the code table. When the version changes, onUpgrade drops the table and
 * recreates it, so every stored code is lost.
 */
package com.zalmetia.code.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DBHelper extends SQLiteOpenHelper {
  private static final String name = "com.zalmetia.code.db";
  private static final int version = 2;

  public static final String table = "code";
  /**
   * SQLite's implicit row key, which is not declared in the create statement but can still be
   * queried and matched.
   */
  public static final String id = "rowid";
  public static final String code = "code";
  public static final String type = "type";
  public static final String operation = "operation";
  public static final String format = "format";
  public static final String time = "time";
  public static final String detail = "detail";

  DBHelper(Context c) {
    super(c, name, null, version);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("create table " + table + " (" + type + " text," + code + " text, " + format + " text, " + operation + " text, " + detail + " text, " + time + " integer);");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("drop table if exists " + table);
    onCreate(db);
  }
}
