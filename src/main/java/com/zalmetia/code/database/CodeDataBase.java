/*
 * Reads and writes scanned codes in the SQLite table that DBHelper defines. Each method builds its
 * own DBHelper, opens a database, runs one query or write, and closes the cursor and database in
 * finally through close. Every Throwable is swallowed, so a failure shows up only as the default
 * return: false, an empty list, null, or -1. The list and single-row reads build Code objects with
 * an empty detail, while the detail column is written by addCodeDetail and read by getDetail.
 * addCode asks ConfigManager and isExist before it inserts anything.
 */
package com.zalmetia.code.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CodeDataBase {
  /**
   * The order is fixed: the Code constructors read rowid, code, format, type, operation and time
   * by index 0 to 5, so reordering this array mislabels every field.
   */
  private final String[] columns = new String[]{DBHelper.id, DBHelper.code, DBHelper.format, DBHelper.type, DBHelper.operation, DBHelper.time};
  private final String[] details = new String[]{DBHelper.detail};

  /**
   * Counts rows with count(1); because size starts at 0, a failed query also reports the table as
   * empty.
   */
  public boolean isEmpty(Context c) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    int size = 0;
    try {
      db = dbHelper.getReadableDatabase();
      if (db.isOpen()) {
        c1 = db.query(DBHelper.table, new String[]{"count(1)"}, null, null, null, null, null);
        c1.moveToFirst();
        size = c1.getInt(0);
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return size <= 0;
  }

  public List<Code> getCodes(Context c, String type, Date time, int max_result) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    List<Code> add_codes = new ArrayList<Code>();
    try {
      db = dbHelper.getReadableDatabase();
      if (db.isOpen()) {
        String s = null;
        String[] ss = null;
        // A blank or whitespace type counts as absent; when both filters are absent, s stays null
        // and every row matches.
        if (type != null && type.trim().length() > 0 && time != null) {
          s = DBHelper.type + "=? and " + DBHelper.time + "<?";
          // Time is compared as epoch milliseconds, so the bound must use the same unit that
          // addCode stores.
          ss = new String[]{type, time.getTime() + ""};
        } else if (time != null) {
          s = DBHelper.time + "<?";
          ss = new String[]{time.getTime() + ""};
        } else if (type != null && type.trim().length() > 0) {
          s = DBHelper.type + "=?";
          ss = new String[]{type};
        }
        // Returns rows strictly older than time, newest first, at most max_result of them,
        // starting from offset 0.
        c1 = db.query(DBHelper.table, columns, s, ss, null, null, DBHelper.time + " DESC", "0," + max_result);
        while (c1.moveToNext()) {
          add_codes.add(new Code(c1.getLong(0), c1.getString(1), c1.getString(2), c1.getString(3), c1.getString(4), new Date(c1.getLong(5)), ""));
        }
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return add_codes;
  }

  /**
   * Unlike getCodes, this returns rows strictly newer than time and has no row limit.
   */
  public List<Code> getLastedCodes(Context c, String type, Date time) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    List<Code> add_codes = new ArrayList<Code>();
    try {
      db = dbHelper.getReadableDatabase();
      if (db.isOpen()) {
        String s = null;
        String[] ss = null;
        if (type != null && type.trim().length() > 0 && time != null) {
          s = DBHelper.type + "=? and " + DBHelper.time + ">?";
          ss = new String[]{type, time.getTime() + ""};
        } else if (time != null) {
          s = DBHelper.time + ">?";
          ss = new String[]{time.getTime() + ""};
        } else if (type != null && type.trim().length() > 0) {
          s = DBHelper.type + "=?";
          ss = new String[]{type};
        }
        c1 = db.query(DBHelper.table, columns, s, ss, null, null, DBHelper.time + " DESC");
        while (c1.moveToNext()) {
          add_codes.add(new Code(c1.getLong(0), c1.getString(1), c1.getString(2), c1.getString(3), c1.getString(4), new Date(c1.getLong(5)), ""));
        }
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return add_codes;
  }

  /**
   * Updates only the row whose rowid matches; an unknown id changes nothing, and nothing signals
   * that.
   */
  public void addCodeDetail(Context c, long code_id, String detail) {
    DBHelper dbHelper = new DBHelper(c);
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (db.isOpen()) {
        ContentValues content = new ContentValues();
        content.put(DBHelper.detail, detail);
        db.update(DBHelper.table, content, DBHelper.id + "=?", new String[]{code_id + ""});
      }
    } catch (Throwable e) {
    } finally {
      close(null, db);
    }
  }

  /**
   * Returns null when no row has this id or when the query fails.
   */
  public Code getCode(Context c, long code_id) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    Code returnCode = null;
    try {
      db = dbHelper.getReadableDatabase();
      if (db.isOpen()) {
        c1 = db.query(DBHelper.table, columns, DBHelper.id + "=?", new String[]{code_id + ""}, null, null, null, null);
        if (c1.moveToFirst()) {
          returnCode = new Code(c1.getLong(0), c1.getString(1), c1.getString(2), c1.getString(3), c1.getString(4), new Date(c1.getLong(5)), "");
        }
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return returnCode;
  }

  public String getDetail(Context c, long code_id) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    String detail = null;
    try {
      db = dbHelper.getReadableDatabase();
      if (db.isOpen()) {
        c1 = db.query(DBHelper.table, details, DBHelper.id + "=?", new String[]{code_id + ""}, null, null, null, null);
        if (c1.moveToFirst()) {
          detail = c1.getString(0);
        }
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return detail;
  }

  /**
   * Returns the new rowid, or -1 when the insert is skipped or fails. With repeat saving off, text
   * already stored is not inserted again. isExist opens and closes its own database before this
   * one opens. The detail column is left unset here and filled later by addCodeDetail.
   */
  public long addCode(Context c, Code code) {
    long id = -1;
    if (ConfigManager.getSaveRepeat(c) || !isExist(c, code.getResult().getText())) {
      ContentValues content = new ContentValues();
      content.put(DBHelper.code, code.getResult().getText());
      content.put(DBHelper.type, code.getType());
      content.put(DBHelper.operation, code.getOperation());
      content.put(DBHelper.format, code.getResult().getBarcodeFormat().toString());
      content.put(DBHelper.time, code.getTime().getTime());
      DBHelper dbHelper = new DBHelper(c);
      SQLiteDatabase db = null;
      try {
        db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
          // Android's insert returns -1 on error, and that value is also stored on the Code.
          code.setId(db.insert(DBHelper.table, null, content));
          id = code.getId();
        }
      } catch (Throwable e) {
      } finally {
        close(null, db);
      }
    }
    return id;
  }

  /**
   * Returns true only when at least one row was removed, so clearing an empty table reports false.
   */
  public boolean clearCodes(Context c) {
    DBHelper dbHelper = new DBHelper(c);
    SQLiteDatabase db = null;
    boolean returnResult = false;
    try {
      db = dbHelper.getWritableDatabase();
      if (db.isOpen()) {
        returnResult = db.delete(DBHelper.table, null, null) > 0;
      }
    } catch (Throwable e) {
    } finally {
      close(null, db);
    }
    return returnResult;
  }

  public boolean deleteCode(Context c, long code_id) {
    DBHelper dbHelper = new DBHelper(c);
    SQLiteDatabase db = null;
    boolean returnResult = false;
    try {
      db = dbHelper.getWritableDatabase();
      if (db.isOpen()) {
        // The numeric id is written straight into the where clause instead of being bound as an
        // argument.
        returnResult = db.delete(DBHelper.table, DBHelper.id + "=" + code_id, null) > 0;
      }
    } catch (Throwable e) {
    } finally {
      close(null, db);
    }
    return returnResult;
  }

  public boolean isExist(Context c, String code_text) {
    DBHelper dbHelper = new DBHelper(c);
    Cursor c1 = null;
    SQLiteDatabase db = null;
    boolean returnResult = false;
    try {
      db = dbHelper.getWritableDatabase();
      if (db.isOpen()) {
        // Matches the exact text; any stored row with the same code text counts as a duplicate.
        c1 = db.query(DBHelper.table, columns, DBHelper.code + "=?", new String[]{code_text + ""}, null, null, null, null);
        if (c1.moveToFirst()) {
          returnResult = true;
        }
      }
    } catch (Throwable e) {
    } finally {
      close(c1, db);
    }
    return returnResult;
  }

  /**
   * Either argument can be null when opening or querying failed before it was assigned.
   */
  private void close(Cursor c, SQLiteDatabase db) {
    if (c != null) {
      c.close();
    }
    if (db != null) {
      db.close();
    }
  }
}
