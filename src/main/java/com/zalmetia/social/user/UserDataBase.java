/*
 * Runs single statements against the user table, with rows identified by type rather than by id.
 * Each method builds its own UserDBHelper, opens the database, runs one query or change, closes
 * the cursor and database in finally, and swallows any Throwable. On failure a method returns its
 * starting value: true for isEmpty, null, -1, false or an empty or partly filled list.
 */
package com.zalmetia.social.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {
    /**
     * Reads depend on this order: index 0 rowid, 1 uid, 2 name, 3 logo, 4 type, 5 isMale, 6 num.
     */
    private final String[] columns = {UserDBHelper.id, UserDBHelper.uid, UserDBHelper.name, UserDBHelper.logo, UserDBHelper.type, UserDBHelper.isMale,UserDBHelper.num};

    /**
     * Counts rows with count(1); if opening or querying fails, count stays 0 and the table is
     * reported as empty.
     */
    public boolean isEmpty(Context context) {
        int count = 0;
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            if (database.isOpen()) {
                cursor = database.query(UserDBHelper.tableName, new String[]{"count(1)"}, null, null, null, null, null);
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }

        } catch (Throwable e) {
        } finally {
            close(cursor, database);
        }
        return count > 0 ? false : true;
    }


    /**
     * Returns the first row whose type equals t, or null when there is none or the read fails.
     */
    public User getUser(Context context, String t) {
        User user = null;
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            if (database.isOpen()) {
                cursor = database.query(UserDBHelper.tableName, columns, "type=?", new String[]{t}, null, null, null, null);
                if (cursor.moveToFirst()) {
                    user = new User();
                    user.setId(cursor.getLong(0));
                    user.setUid(cursor.getString(1));
                    user.setName(cursor.getString(2));
                    user.setLogo(cursor.getString(3));
                    user.setType(cursor.getString(4));
                    // isMale is stored as 1 or 0, so any positive value reads as true.
                    user.setMale(cursor.getLong(5) > 0);
                    user.setNum(cursor.getInt(6));
                }
            }

        } catch (Throwable e) {
        } finally {
            close(cursor, database);
        }
        return user;
    }

    /**
     * Updates every row of the user's type; type itself is not written, and when no row matches
     * nothing changes and nothing is reported.
     */
    public void updateUser(Context context, User user) {
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(UserDBHelper.uid, user.getUid());
                values.put(UserDBHelper.name, user.getName());
                values.put(UserDBHelper.logo, user.getLogo());
                values.put(UserDBHelper.isMale, user.isMale() ? 1 : 0);
                values.put(UserDBHelper.num, user.getNum());
                database.update(UserDBHelper.tableName, values, "type=?", new String[]{user.getType()});
            }

        } catch (Throwable e) {
        } finally {
            close(null, database);
        }
    }

    /**
     * Rows come back by ascending num, the order SaveTask wrote them in. If a read fails part way
     * through, the users already built are still returned.
     */
    public List<User> getUsers(Context context) {
        List<User> users = new ArrayList<User>();
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = dbHelper.getReadableDatabase();
            if (database.isOpen()) {
                cursor = database.query(UserDBHelper.tableName, columns, null, null, null, null, "num asc");
                while (cursor.moveToNext()) {
                    User user = new User();
                    user.setId(cursor.getLong(0));
                    user.setUid(cursor.getString(1));
                    user.setName(cursor.getString(2));
                    user.setLogo(cursor.getString(3));
                    user.setType(cursor.getString(4));
                    user.setMale(cursor.getLong(5) > 0);
                    user.setNum(cursor.getInt(6));
                    users.add(user);
                }
            }

        } catch (Throwable e) {
        } finally {
            close(cursor, database);
        }

        return users;

    }


    /**
     * True only when at least one row of that type was deleted.
     */
    public boolean deleteUser(Context context, String type) {
        boolean state = false;
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                long ret = database.delete(UserDBHelper.tableName, "type=?", new String[]{type});
                state = ret > 0 ? true : false;
            }

        } catch (Throwable e) {
        } finally {
            close(null, database);
        }
        return state;
    }

    /**
     * insert returns the new rowid, or -1 on error, and that value is also stored as the user's
     * id; if an exception is thrown first, the id is left unchanged and -1 is returned.
     */
    public long addUser(Context context, User user) {
        long ret = -1;
        ContentValues values = new ContentValues();
        values.put(UserDBHelper.uid, user.getUid());
        values.put(UserDBHelper.name, user.getName());
        values.put(UserDBHelper.logo, user.getLogo());
        values.put(UserDBHelper.type, user.getType());
        values.put(UserDBHelper.isMale, user.isMale() ? 1 : 0);
        values.put(UserDBHelper.num, user.getNum());
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                ret = database.insert(UserDBHelper.tableName, null, values);
                user.setId(ret);
            }

        } catch (Throwable e) {
        } finally {
            close(null, database);
        }
        return ret;
    }


    /**
     * True when any row has the given type, judged by whether the cursor has a first row.
     */
    public boolean isExist(Context context, String type) {
        boolean state = false;
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                cursor = database.query(UserDBHelper.tableName, columns, "type=?", new String[]{type}, null, null, null, null);
                state = cursor.moveToFirst();

            }

        } catch (Throwable e) {
        } finally {
            close(cursor, database);
        }
        return state;

    }


    /**
     * A null where clause deletes every row and returns the count, so this is false both on
     * failure and when the table was already empty.
     */
    public boolean clearUsers(Context context) {
        SQLiteOpenHelper dbHelper = new UserDBHelper(context);
        SQLiteDatabase database = null;
        boolean state = false;
        try {
            database = dbHelper.getWritableDatabase();
            if (database.isOpen()) {
                long ret = database.delete(UserDBHelper.tableName, null, null);
                state = ret > 0 ? true : false;
            }

        } catch (Throwable e) {
        } finally {
            close(null, database);
        }
        return state;
    }


    /**
     * Accepts null for either argument, which lets the write methods that open no cursor pass
     * null.
     */
    private void close(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

}
