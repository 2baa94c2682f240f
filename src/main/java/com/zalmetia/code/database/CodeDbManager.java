/*
 * Reads and writes code records in the table defined by CodeDbHelper. Every method builds a new
 * helper, opens the database, runs one statement, and closes cursor and database through close.
 * Exceptions are swallowed, so a failed read looks like an empty or false answer and a failed
 * write does nothing. getCodes reads columns by position, so it depends on the order of the
 * columns array.
 */
package com.zalmetia.code.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmetia.code.Code;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CodeDbManager {

    /**
     * This order fixes the cursor positions read in getCodes, from index 0 for rowid through index
     * 7 for detail.
     */
    private final String[] columns = {
            CodeDbHelper.id,
            CodeDbHelper.code,
            CodeDbHelper.format,
            CodeDbHelper.type,
            CodeDbHelper.operation,
            CodeDbHelper.time,
            CodeDbHelper.label,
            CodeDbHelper.detail
    };

    public boolean isEmpty() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        // count starts at 0, so if opening or querying fails, the table is reported as empty.
        int count = 0;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getReadableDatabase();
            cursor = database.query(CodeDbHelper.table, new String[] {"COUNT(1)"}, null, null, null, null, null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }catch (Throwable t) {

        }
        close(cursor, database);
        return count <= 0;
    }

    public boolean isExist(String codeText) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean isExist = false;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getReadableDatabase();
            String selection = CodeDbHelper.code + "=?";
            // The stored code text must match exactly. moveToFirst is true when at least one row
            // exists, and any error leaves the answer false.
            cursor = database.query(CodeDbHelper.table, columns, selection, new String[]{codeText}, null, null, null, null);
            isExist = cursor.moveToFirst();
        }catch (Throwable t) {

        }
        close(cursor, database);
        return isExist;
    }

    /**
     * Returns at most codeSize records, newest first, each filter applied only when its argument
     * is given.
     */
    public List<Code> getCodes(String codeFormat, String searchText, Date startDate, int codeSize) {
        List<Code> codes = new ArrayList<Code>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getReadableDatabase();

            String selection = null;
            List<String> selectionArgs = new ArrayList<String>();
            // Filters are appended in a fixed order, with each ? argument added at the same step.
            // Format "QR_CODE" plus search "ab" gives "type=? AND (code LIKE ? or detail LIKE ?)"
            // with arguments QR_CODE, %ab%, %ab%. codeFormat is compared with the type column.
            boolean filterFormat = !Validation.isBlank(codeFormat);
            if(filterFormat) {
                selection = CodeDbHelper.type + "=?";
                selectionArgs.add(codeFormat);
            }
            boolean filterSearch = !Validation.isBlank(searchText);
            if(filterSearch) {
                selection = (selection == null ? "" : selection + " AND ") + "(" + CodeDbHelper.code + " LIKE ? or " + CodeDbHelper.detail + " LIKE ?)";
                String searchTextValue = '%' + searchText + '%';
                selectionArgs.add(searchTextValue);
                selectionArgs.add(searchTextValue);
            }
            boolean filterTime = startDate != null;
            // Only rows whose time is strictly before startDate pass; both sides are epoch
            // milliseconds, as stored by setValues.
            if(filterTime) {
                selection = (selection != null ? selection + " AND " : "") + CodeDbHelper.time + "<?";
                selectionArgs.add(Long.toString(startDate.getTime()));
            }

            int selectionArgsSize = selectionArgs.size();
            String[] selectionArgsValues = null;
            // With no filters, both selection and the argument array stay null.
            if (selectionArgsSize > 0) {
                selectionArgsValues = new String[selectionArgsSize];
                for(int i = 0; i < selectionArgsSize; i++) {
                    selectionArgsValues[i] = selectionArgs.get(i);
                }
            }

            String orderBy = CodeDbHelper.time + " DESC";
            // The limit "0,codeSize" means offset 0 and at most codeSize rows; for example, "0,20"
            // returns up to 20.
            cursor = database.query(CodeDbHelper.table, columns, selection, selectionArgsValues, null, null, orderBy, "0," + codeSize);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);                             //rowid
                String result = cursor.getString(1);                     //code
                String format = cursor.getString(2);                     //format
                String type = cursor.getString(3);                       //type
                String operation = cursor.getString(4);                  //operation
                long time = cursor.getLong(5);                           //time
                String label = cursor.getString(6);                      //label
                String detail = cursor.getString(7);                     //detail

                Code code = new Code(id, result, format, type, operation, new Date(time), label, detail);
                codes.add(code);
            }
        }catch (Throwable t) {

        }
        close(cursor, database);

        return codes;
    }

    public void addCode(Code code) {
        // A row is inserted when ConfigManager allows repeats or no row has the same text. isExist
        // opens and closes its own connection first. code.id receives the new rowid, or -1 if the
        // insert fails.
        if (ConfigManager.getSaveRepeatQr() || !isExist(code.result.getText())) {
            SQLiteDatabase database = null;
            try {
                //region 插入
                CodeDbHelper codeDbHelper = new CodeDbHelper();
                database = codeDbHelper.getWritableDatabase();
                long rowId = database.insert(CodeDbHelper.table, null, setValues(code));
                code.id = rowId;
                //endregion 插入
            } catch (Throwable t) {
            }
            close(null, database);
        }
    }

    public void saveCodeLabel(Code code) {
        SQLiteDatabase database = null;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getWritableDatabase();
            // Only the label of the row whose rowid equals code.id changes. An id with no row
            // updates nothing.
            database.update(CodeDbHelper.table, setLabelValue(code.label), "rowid=?", new String[]{Long.toString(code.id)});
        }catch (Throwable t) {
        }
        close(null, database);
    }

    public void saveCodeDetail(Code code) {
        SQLiteDatabase database = null;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getWritableDatabase();
            // Same pattern as saveCodeLabel, changing only the detail column.
            database.update(CodeDbHelper.table, setDetailValue(code.detail), "rowid=?", new String[]{Long.toString(code.id)});
        } catch (Throwable t) {
        }
        close(null, database);
    }

    public void removeCodes(List<Code> codes) {
        // An empty list is skipped before any SQL is built or the database is opened.
        if (!codes.isEmpty()) {
            SQLiteDatabase database = null;
            try {
                // Builds an id list such as "(3,7,9)": each id is followed by a comma, and the
                // last comma is removed before the closing parenthesis. The ids are long values
                // written straight into the SQL text.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                for (Code code : codes) {
                    stringBuilder.append(code.id).append(",");
                }
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                stringBuilder.append(")");

                CodeDbHelper codeDbHelper = new CodeDbHelper();
                database = codeDbHelper.getWritableDatabase();
                database.delete(CodeDbHelper.table, "rowid in " + stringBuilder, null);
            } catch (Throwable t) {
            }
            close(null, database);
        }
    }

    public void clearCodes() {
        SQLiteDatabase database = null;
        try {
            CodeDbHelper codeDbHelper = new CodeDbHelper();
            database = codeDbHelper.getWritableDatabase();
            // A null where clause deletes every row.
            database.delete(CodeDbHelper.table, null, null);
        } catch (Throwable t) {
        }
        close(null, database);
    }

    /**
     * Format is stored as the barcode format's toString, and time as epoch milliseconds. A blank
     * detail is left out, so that column stays NULL.
     */
    private ContentValues setValues(Code code) {
        ContentValues values = new ContentValues();
        values.put(CodeDbHelper.code, code.result.getText());
        values.put(CodeDbHelper.type, code.type);
        values.put(CodeDbHelper.operation, code.operation);
        values.put(CodeDbHelper.format, code.result.getBarcodeFormat().toString());
        values.put(CodeDbHelper.time, code.time.getTime());
        values.put(CodeDbHelper.label, code.label);
        if (!Validation.isBlank(code.detail)) {
            values.put(CodeDbHelper.detail, code.detail);
        }

        return values;
    }

    private ContentValues setLabelValue(String label) {
        ContentValues values = new ContentValues();
        values.put(CodeDbHelper.label, label);
        return values;
    }

    private ContentValues setDetailValue(String detail) {
        ContentValues values = new ContentValues();
        values.put(CodeDbHelper.detail, detail);
        return values;
    }

    /**
     * Either argument may be null. The cursor is closed before its database.
     */
    private void close(Cursor cursor, SQLiteDatabase database) {
        if(cursor != null) {
            cursor.close();
        }
        if(database != null) {
            database.close();
        }
    }
}
