/*
 * Create, read, update and delete operations on the skin table. Each public method makes its own
 * SkinDbHelper, opens a database, runs one statement and closes both in finally through close.
 * Every Throwable is swallowed. A failed read therefore looks like an empty list, null or "empty",
 * and a failed write does nothing.
 */
package com.zalmetia.skin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 皮肤管理
 */
public class SkinManager {
    /**
     * The order here matters: getSkin(Cursor) reads index 0 as the rowid (long) and index 1 as bg
     * (int). The scan column is never read.
     */
    private final String[] columns = {SkinDbHelper.id, SkinDbHelper.bg};

    /**
     * 判断皮肤为空
     *
     * @return 判断皮肤是否为空
     */
    public boolean isEmpty() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getReadableDatabase();
            // COUNT(1) yields exactly one row holding the row count.
            cursor = db.query(SkinDbHelper.table, new String[]{"COUNT(1)"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } catch (Throwable e) {
            // ignore
        } finally {
            close(cursor, db);
        }
        // If the query throws, count stays 0, so this method reports the table as empty.
        return count <= 0;
    }

    /**
     * 获取皮肤列表
     *
     * @return 皮肤列表
     */
    public List<Skin> getSkins() {
        List<Skin> skins = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getReadableDatabase();
            cursor = db.query(SkinDbHelper.table, columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                skins.add(getSkin(cursor));
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            close(cursor, db);
        }

        return skins;
    }

    /**
     * 获取第1条皮肤
     *
     * @return 皮肤信息
     */
    public Skin getTopSkin() {
        Skin skin = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getReadableDatabase();
            // A limit of "0,1" means offset 0 and one row. With no orderBy, SQLite decides which
            // row comes back.
            cursor = db.query(SkinDbHelper.table, columns, null, null, null, null, null, "0,1");
            if (cursor.moveToFirst()) {
                skin = getSkin(cursor);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            close(cursor, db);
        }

        return skin;
    }

    /**
     * 获取皮肤
     *
     * @param skinId 皮肤编号
     * @return 皮肤信息
     */
    public Skin getSkin(long skinId) {
        Skin skin = null;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getReadableDatabase();
            String where = SkinDbHelper.id + "=?";
            String[] whereArgs = {Long.toString(skinId)};
            // The id is bound as a parameter, so the value 42 becomes the argument "42" for
            // "rowid=?".
            cursor = db.query(SkinDbHelper.table, columns, where, whereArgs, null, null, null, null);
            if (cursor.moveToFirst()) {
                skin = getSkin(cursor);
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            close(cursor, db);
        }

        return skin;
    }

    /**
     * 添加皮肤信息
     *
     * @param skin 皮肤
     */
    public void addSkin(Skin skin) {
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getWritableDatabase();
            // insert returns the new rowid, or -1 on failure, and that value is written back into
            // skin.id.
            skin.id = db.insert(SkinDbHelper.table, null, getValues(skin));
        } catch (Throwable e) {
            // ignore
        } finally {
            close(null, db);
        }
    }

    /**
     * 添加皮肤列表
     */
    public void addSkins(List<Skin> skins) {
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getWritableDatabase();
            for (int i = 0; i < skins.size(); i++) {
                Skin skin = skins.get(i);
                // Each row is inserted separately with no transaction. If an exception occurs
                // partway, the rows already inserted remain.
                skin.id = db.insert(SkinDbHelper.table, null, getValues(skin));
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            close(null, db);
        }
    }

    /**
     * 修改皮肤
     *
     * @param skin 皮肤
     */
    public void updateSkin(Skin skin) {
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getWritableDatabase();
            String where = SkinDbHelper.id + "=?";
            String[] whereArgs = {Long.toString(skin.id)};
            // Only bg is written, because getValues sets no other column.
            db.update(SkinDbHelper.table, getValues(skin), where, whereArgs);
        } catch (Throwable e) {
            // ignore
        } finally {
            close(null, db);
        }
    }

    /**
     * 删除皮肤
     *
     * @param skinId 皮肤编号
     */
    public void removeSkin(long skinId) {
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getWritableDatabase();
            // skinId is a long, so concatenation always yields a numeric literal, for example
            // "rowid=7".
            String where = SkinDbHelper.id + "=" + skinId;
            db.delete(SkinDbHelper.table, where, null);
        } catch (Throwable e) {
            // ignore
        } finally {
            close(null, db);

        }
    }

    /**
     * 删除所有皮肤
     */
    public void clearSkins() {
        SQLiteDatabase db = null;
        try {
            SkinDbHelper helper = new SkinDbHelper();
            db = helper.getWritableDatabase();
            String where = null;
            // A null where clause deletes every row.
            db.delete(SkinDbHelper.table, where, null);
        } catch (Throwable e) {
            // ignore
        } finally {
            close(null, db);
        }
    }

    private ContentValues getValues(Skin skin) {
        ContentValues values = new ContentValues();
        // scan is never set here, so new rows take the column default of 0.
        values.put(SkinDbHelper.bg, skin.bg);

        return values;
    }

    private Skin getSkin(Cursor cursor) {
        int index = 0;
        // index++ reads column 0 first and then column 1.
        return new Skin(cursor.getLong(index++), cursor.getInt(index));
    }

    private void close(Cursor cursor, SQLiteDatabase db) {
        if (cursor != null) {
            cursor.close();
        }

        if (db != null) {
            db.close();
        }
    }
}
