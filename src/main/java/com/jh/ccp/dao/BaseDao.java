/*
 * Wraps the shared DBHelper database handle so that raw queries, inserts, updates and deletes
 * never throw to the caller. Each method runs one call on mHelper.mDB. If that call throws, the
 * method records device info and a crash log tagged with the operation name, then returns a
 * failure value. Callers must therefore check for a null cursor or a -1 result rather than
 * catching exceptions.
 */
package com.jh.ccp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.ccp.database.DBHelper;
import com.jh.ccp.message.CCPCrashHandler;

public class BaseDao {

    private DBHelper mHelper;
    private Context mContext;

    public BaseDao(Context context) {
        mHelper = DBHelper.getInstance(context);
        this.mContext = context;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Returns null when the query throws, so every caller has to null-check the cursor
            // before iterating and closing it.
            cursor = mHelper.mDB.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "rawQuery");
        }
        return cursor;
    }

    public long insert(String tableName, String nullColumnHack, ContentValues initialValues) {
        // -1 matches the value SQLiteDatabase.insert gives for a rejected row, so callers see one
        // failure value whether the insert failed or threw.
        long result = -1;
        try {
            result = mHelper.mDB.insert(tableName, null, initialValues);
        } catch (Exception e) {
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "insert");
        }
        return result;
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        // The -1 start value tells a caught exception apart from a valid result of 0 rows changed.
        int result = -1;
        try {
            result = mHelper.mDB.update(tableName, values, whereClause, whereArgs);
        } catch (Exception e) {
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "update");
        }
        return result;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // The -1 start value tells a caught exception apart from a valid result of 0 rows deleted.
        int result = -1;
        try {
            result = mHelper.mDB.delete(tableName, whereClause, whereArgs);
        } catch (Exception e) {
            CCPCrashHandler.getInstance().getDeviceInfo(mContext);
            CCPCrashHandler.getInstance().saveCrashLogToFile(e, "delete");
        }
        return result;
    }
}
