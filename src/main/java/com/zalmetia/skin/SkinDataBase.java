/*
 * Stores skin rows (id, bg, scan) in the SkinDbHelper table and maps them to Skin objects. Every
 * method builds a fresh helper, opens the database, runs one statement and closes cursor and
 * database in finally, so no connection outlives a call. Failures are swallowed, and each method
 * then returns its starting value (null, an empty list, false or -1). Callers therefore cannot
 * tell a failure from a missing row.
 */
package com.zalmetia.skin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤数据库
 *
 */
public class SkinDataBase {
    /**
     * Column order must match the index reads into the Skin constructor: 0 is the long id, 1 and 2
     * are the int bg and scan.
     */
    private final String[] columns = {SkinDbHelper.id, SkinDbHelper.bg, SkinDbHelper.scan};

    /**
     * 判断是否为空
     *
     * @param context
     * @return
     */
    public boolean isEmpty(Context context) {
        // count(1) always yields exactly one row. If opening or querying throws, count stays 0 and
        // the table is reported as empty.
        int count = 0;
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            if (db.isOpen()) {
                cursor = db.query(SkinDbHelper.table, new String[]{"count(1)"}, null, null, null, null, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Throwable e) {
        } finally {
            close(cursor, db);
        }
        return count <= 0;
    }

    /**
     * 更新皮肤
     *
     * @param context
     * @param skin
     */
    public void updateSkin(Context context, Skin skin) {
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(SkinDbHelper.bg, skin.getBg());
                values.put(SkinDbHelper.scan, skin.getScan());
                // Matches by skin.getId(); if no row has that id, nothing changes and nothing is
                // reported.
                db.update(SkinDbHelper.table, values, SkinDbHelper.id + "=?", new String[]{"" + skin.getId()});
            }
        } catch (Throwable e) {
        } finally {
            close(null, db);
        }
    }

    /**
     * 获取最上面的皮肤
     *
     * @param context
     * @return
     */
    public Skin getTopSkin(Context context) {
        Skin skin = null;
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            if (db.isOpen()) {
                // Limit "0,1" means offset 0 and one row. With no order clause, the row returned
                // is whichever SQLite yields first, not a defined newest or oldest.
                cursor = db.query(SkinDbHelper.table, columns, null, null, null, null, null, "0,1");
                if (cursor.moveToFirst()) {
                    skin = new Skin(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2));
                }
            }
        } catch (Throwable e) {
        } finally {
            close(cursor, db);
        }
        return skin;
    }

    /**
     * 获取皮肤
     *
     * @param context
     * @param id
     * @return
     */
    public Skin getSkin(Context context, long id) {
        Skin skin = null;
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            if (db.isOpen()) {
                cursor = db.query(SkinDbHelper.table, columns, SkinDbHelper.id + "=?", new String[]{"" + id}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    skin = new Skin(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2));
                }
            }
        } catch (Throwable e) {
        } finally {
            close(cursor, db);
        }
        return skin;
    }

    /**
     * 获取皮肤
     *
     * @param context
     * @return
     */
    public List<Skin> getSkins(Context context) {
        // Returns an empty list, never null, both for an empty table and when the read fails.
        List<Skin> skins = new ArrayList<Skin>();
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            if (db.isOpen()) {
                cursor = db.query(SkinDbHelper.table, columns, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    skins.add(new Skin(cursor.getLong(0), cursor.getInt(1), cursor.getInt(2)));
                }
            }
        } catch (Throwable e) {
        } finally {
            close(cursor, db);
        }
        return skins;
    }

    /**
     * 删除皮肤
     *
     * @param context
     * @param id
     * @return
     */
    public boolean deleteSkin(Context context, long id) {
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        boolean isDeleted = false;
        try {
            db = helper.getWritableDatabase();
            if (db.isOpen()) {
                // The long id is appended as digits; the result is true only when at least one row
                // was removed.
                isDeleted = db.delete(SkinDbHelper.table, SkinDbHelper.id + "=" + id, null) > 0;
            }
        } catch (Throwable e) {
        } finally {
            close(null, db);
        }
        return isDeleted;
    }

    /**
     * 新增皮肤
     *
     * @param context
     * @param skin
     * @return
     */
    public long addCode(Context context, Skin skin) {
        // Stays -1 if the database cannot be opened or the insert throws.
        long id = -1;
        ContentValues values = new ContentValues();
        values.put(SkinDbHelper.bg, skin.getBg());
        values.put(SkinDbHelper.scan, skin.getScan());

        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            if (db.isOpen()) {
                // insert returns the new row id, or -1 when SQLite rejects the row, and that value
                // is written into skin either way, so skin and the return value agree.
                skin.setId(db.insert(SkinDbHelper.table, null, values));
                id = skin.getId();
            }
        } catch (Throwable e) {
        } finally {
            close(null, db);
        }
        return id;
    }

    /**
     * 清空
     *
     * @param context
     * @return
     */
    public boolean clearCodes(Context context) {
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        boolean isClear = false;
        try {
            db = helper.getWritableDatabase();
            if (db.isOpen()) {
                // A null where clause removes every row. On a table that is already empty the
                // count is 0, so false means either nothing to clear or a failure.
                isClear = db.delete(SkinDbHelper.table, null, null) > 0;
            }
        } catch (Throwable e) {
        } finally {
            close(null, db);
        }
        return isClear;
    }

    /**
     * 是否已经存在
     *
     * @param context
     * @param id
     * @return
     */
    public boolean isExist(Context context, long id) {
        boolean isExist = false;
        SkinDbHelper helper = new SkinDbHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Only checks whether a matching row exists; the row values are not read.
            db = helper.getWritableDatabase();
            if (db.isOpen()) {
                cursor = db.query(SkinDbHelper.table, columns, SkinDbHelper.id + "=?", new String[]{"" + id}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } catch (Throwable e) {
        } finally {
            close(cursor, db);
        }
        return isExist;
    }

    /**
     * 关闭cursor和数据库
     *
     * @param cursor
     * @param persistentDb
     */
    private void close(Cursor cursor, SQLiteDatabase persistentDb) {
        // The cursor is closed before its database; either may be null when the open or query
        // failed early.
        if (cursor != null) {
            cursor.close();
        }
        if (persistentDb != null) {
            persistentDb.close();
        }
    }
}
