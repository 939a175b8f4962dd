/*
 * Stores one row per user in a small SQLite table. insertRecoder writes the user id with a request
 * time, and queryExistRecoder tells whether a row exists.
 */
package com.jh.net.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录已做过首次地址请求的用户
 */
public class SwitchIpDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "switchip.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "switchip";

	private static SwitchIpDBHelper instance;

	private SwitchIpDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized SwitchIpDBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold an Activity.
			instance = new SwitchIpDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (userId varchar(100) PRIMARY KEY, reqTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION drops all rows and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 该用户是否已有记录
	 */
	public synchronized boolean queryExistRecoder(String userId) {
		// String.valueOf turns a null userId into the text "null" rather than failing.
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "userId" },
				"userId = ?", new String[] { String.valueOf(userId) }, null, null, null);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 保存用户的记录
	 */
	public synchronized void insertRecoder(String userId, long reqTime) {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("reqTime", reqTime);
		// replace inserts or overwrites by the userId primary key, so recording a user twice only
		// updates reqTime.
		getWritableDatabase().replace(TABLE, null, values);
	}
}
