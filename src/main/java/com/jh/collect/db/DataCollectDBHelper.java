/*
 * Keeps the collection database as one process-wide SQLiteOpenHelper, built on the application
 * context from AppSystem. It defines one table with an auto-increment id and text columns, and
 * offers thin insert, query and delete wrappers over the writable or readable database.
 */
package com.jh.collect.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;

/**
 * 采集数据库：一张表 jhcollecttable，id 自增，其余列都是文本
 */
public class DataCollectDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "jhcollect.db";
    private static final int DB_VERSION = 1;

    private static DataCollectDBHelper instance;

    private DataCollectDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one helper.
     */
    public static synchronized DataCollectDBHelper getInstance() {
        if (instance == null) {
            instance = new DataCollectDBHelper(AppSystem.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DataCollectTable.TABLE + " ("
                + DataCollectTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + DataCollectTable.APPID + " TEXT, "
                + DataCollectTable.IP + " TEXT, "
                + DataCollectTable.LOCATION + " TEXT, "
                + DataCollectTable.MSG_ID + " TEXT, "
                + DataCollectTable.REAL_USERID + " TEXT, "
                + DataCollectTable.SYS_NAME + " TEXT, "
                + DataCollectTable.SERVICE_TYPE + " TEXT, "
                + DataCollectTable.OPER_TYPE + " TEXT, "
                + DataCollectTable.SESSION_INFO + " TEXT, "
                + DataCollectTable.ITEM_ID + " TEXT, "
                + DataCollectTable.USER_ID + " TEXT, "
                + DataCollectTable.DESC_INFO + " TEXT, "
                + DataCollectTable.ACCESS_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and all collected rows before recreating it.
        db.execSQL("DROP TABLE IF EXISTS " + DataCollectTable.TABLE);
        onCreate(db);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
    }

    public void delete(String table, String whereClause, String[] whereArgs) {
        getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * 删除并返回删除的行数
     */
    public int deleteNew(String table, String whereClause, String[] whereArgs) {
        // Same delete as delete(), but returns the number of rows removed.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
