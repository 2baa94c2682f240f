/*
 * Stores and reads scanned code records in a local SQLite table defined by DBHelper. Each public
 * method opens its own helper and database handle, runs one query, insert, update or delete, and
 * closes the cursor and database in a finally block through close, so callers need no setup or
 * teardown order. Exceptions raised inside that database work are reported to StatService and
 * turned into a fallback result instead of being thrown. Records come back as Code objects with an
 * empty detail, and the detail text is written and read separately through addCodeDetail and
 * getDetail, keyed by the rowid that addCode returns.
 */
package com.zalmetia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.tencent.wxop.stat.StatService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CodeDataBase {

    /**
     * The order fixes the cursor indexes used to build each Code: 0 rowid, 1 code, 2 format, 3
     * type, 4 operation, 5 time; reordering this array shifts values into the wrong constructor
     * arguments.
     */
    private final String[] columns = {"rowid", "code", "format", DBHelper.type, "operation", "time"};

    /**
     * Projection for getDetail, so the detail text is read at index 0.
     */
    private final String[] details = {DBHelper.detail};

    /**
     * count(1) always yields exactly one row, so moveToFirst succeeds on a working table; if the
     * query fails the method falls through to true, so an unreadable table reports as empty.
     */
    public boolean isEmpty(Context cnt) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getReadableDatabase();
            cursor = db.query(DBHelper.table, new String[]{"count(1)"}, null, null, null, null, null);
            cursor.moveToFirst();
            return cursor.getInt(0) <= 0;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return true;
    }

    /**
     * Returns null both when no row has this rowid and when the query fails, so callers cannot
     * tell the two apart.
     */
    public Code getCode(Context cnt, Long codeID) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getReadableDatabase();
            cursor = db.query(DBHelper.table, columns, DBHelper.id + "=?", new String[]{codeID + ""}, null, null, null, null);
            Code code = null;
            if (cursor.moveToFirst()) {
                // Time is stored as epoch milliseconds, so getLong(5) maps straight into a Date;
                // detail is passed as empty here and must be fetched with getDetail.
                code = new Code(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), new Date(cursor.getLong(5)), "");
            }
            return code;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return null;
    }

    /**
     * Returns null when the row is missing, when its detail was never set, or when the query
     * fails.
     */
    public String getDetail(Context cnt, Long codeID) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getReadableDatabase();
            cursor = db.query(DBHelper.table, details, DBHelper.id + "=?", new String[]{codeID + ""}, null, null, null, null);
            String detail = null;
            if (cursor.moveToFirst()) {
                detail = cursor.getString(0);
            }
            return detail;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return null;
    }

    /**
     * Returns rows strictly newer than from, newest first, with no row limit.
     */
    public List<Code> getLastedCodes(Context cnt, String type, Date from) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        List<Code> codes = new ArrayList<Code>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getReadableDatabase();
            String selection = null;
            String[] selectionArgs = null;
            // A blank or whitespace-only type counts as absent. With type "url" and a from date,
            // the filter becomes type=? and time>? with args url and the date in milliseconds;
            // with neither, selection stays null and every row is returned.
            if (type != null && type.trim().length() > 0 && from != null) {
                selection = "type=? and time>?";
                selectionArgs = new String[]{type, from.getTime() + ""};
            } else if (from != null) {
                selection = "time>?";
                selectionArgs = new String[]{from.getTime() + ""};
            } else if (type != null && type.trim().length() > 0) {
                selection = "type=?";
                selectionArgs = new String[]{type};
            }
            cursor = db.query(DBHelper.table, columns, selection, selectionArgs, null, null, "time DESC");
            // If reading fails partway, the catch reports it and the rows collected so far are
            // still returned.
            while (cursor.moveToNext()) {
                codes.add(new Code(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), new Date(cursor.getLong(5)), ""));
            }
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return codes;
    }


    /**
     * Pages backwards through history: rows strictly older than offset, newest first, at most
     * limit rows.
     */
    public List<Code> getCodes(Context cnt, String type, Date offset, int limit) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        List<Code> codes = new ArrayList<Code>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getReadableDatabase();
            String selection = null;
            String[] selectionArgs = null;
            if (type != null && type.trim().length() > 0 && offset != null) {
                // Because the comparison is strict, passing the time of the oldest row already
                // shown yields the next page, but other rows with exactly that same time are not
                // returned.
                selection = "type=? and time<?";
                selectionArgs = new String[]{type, offset.getTime() + ""};
            } else if (offset != null) {
                selection = "time<?";
                selectionArgs = new String[]{offset.getTime() + ""};
            } else if (type != null && type.trim().length() > 0) {
                selection = "type=?";
                selectionArgs = new String[]{type};
            }
            // The limit clause "0," + limit skips no rows and caps the result; for limit 20 it
            // reads "0,20".
            cursor = db.query(DBHelper.table, columns, selection, selectionArgs, null, null, "time DESC", "0," + limit);
            while (cursor.moveToNext()) {
                codes.add(new Code(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), new Date(cursor.getLong(5)), ""));
            }
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return codes;
    }

    /**
     * Sets the detail column of the row with this rowid; an unknown id updates no row and raises
     * nothing.
     */
    public void addCodeDetail(Context cnt, long codeID, String detail) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBHelper.detail, detail);
            db.update(DBHelper.table, values, DBHelper.id + "=?", new String[]{codeID + ""});
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(null, db);
        }
    }

    /**
     * 删除编号为code的信息
     */
    public boolean deleteCode(Context cnt, long code) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            // The id is concatenated as a long literal; true only when a row was actually removed.
            int effected = db.delete(DBHelper.table, DBHelper.id + "=" + code, null);
            return effected > 0;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(null, db);
        }
        return false;
    }

    /**
     * 添加code结果
     */
    public long addCode(Context cnt, Code code) {
        // Stays -1 when nothing is saved, either because a duplicate was skipped or because the
        // insert failed.
        long result = -1;
        // 未开启重复保存时，已存在的内容不再添加
        if (ConfigManager.getSaveRepeat(cnt) || !isExist(cnt, code.getResult().getText())) {
            ContentValues values = new ContentValues();
            values.put(DBHelper.code, code.getResult().getText());
            values.put(DBHelper.type, code.getType());
            values.put(DBHelper.operation, code.getOperation());
            values.put(DBHelper.format, code.getResult().getBarcodeFormat().toString());
            // Stored as milliseconds, which the read methods turn back into Date.
            values.put(DBHelper.time, code.getTime().getTime());
            SQLiteOpenHelper openHelper = new DBHelper(cnt);
            SQLiteDatabase db = null;
            try {
                // 写入表
                db = openHelper.getWritableDatabase();
                // insert returns the new rowid, or -1 on error; the id is also set on the caller's
                // Code so later getCode, getDetail and deleteCode calls can use it.
                code.setId(db.insert(DBHelper.table, null, values));
                result = code.getId();
            } catch (Exception e) {
                StatService.reportException(cnt, e);
            } finally {
                close(null, db);
            }
        }
        return result;
    }

    /**
     * 删除所有历史记录
     */
    public boolean clearCodes(Context cnt) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        try {
            db = openHelper.getWritableDatabase();
            // A null where clause deletes every row and returns their count, so clearing an
            // already empty table returns false.
            int effected = db.delete(DBHelper.table, null, null);
            return effected > 0;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(null, db);
        }
        return false;
    }

    public boolean isExist(Context cnt, String code) {
        SQLiteOpenHelper openHelper = new DBHelper(cnt);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openHelper.getWritableDatabase();
            // Exact text match on the code column; code + "" turns a null argument into the string
            // "null". Only the row count is used, though the full column set is fetched through a
            // writable handle.
            cursor = db.query(DBHelper.table, columns, "code=?", new String[]{code + ""}, null, null, null, null);
            return cursor.getCount() > 0;
        } catch (Exception e) {
            StatService.reportException(cnt, e);
        } finally {
            close(cursor, db);
        }
        return false;
    }

    /**
     * Either argument may be null: write methods pass no cursor, and a failed open leaves db null.
     */
    private void close(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }
}
