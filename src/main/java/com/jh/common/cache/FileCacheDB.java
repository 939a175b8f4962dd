/*
 * Keeps a SQLite record of which local file holds the download of each URL, one row per URL in
 * table pic. SaveToLocalSync writes a row only after a download succeeds and reads it back before
 * downloading again. Both accessors are synchronized on the one shared instance, so a write and a
 * read never interleave.
 */
package com.jh.common.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录下载过的图片：地址 -> 本地文件
 */
public class FileCacheDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "filecache.db";
	private static final String TABLE_NAME = "pic";

	/**
	 * One shared helper, created on the first getInstance from the application context.
	 */
	private static FileCacheDB instance;

	private FileCacheDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized FileCacheDB getInstance(Context context) {
		if (instance == null) {
			instance = new FileCacheDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is the primary key, so an address has at most one row; insertPic relies on this to
		// overwrite an older path.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (url TEXT PRIMARY KEY, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存地址对应的本地文件，已有则替换
	 */
	public synchronized void insertPic(Context context, String url, String path) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("path", path);
		// replace removes any row with the same url before inserting, e.g. saving a.jpg and then
		// b.jpg for one url leaves only b.jpg.
		getWritableDatabase().replace(TABLE_NAME, null, values);
	}

	/**
	 * 地址对应的本地文件，没有记录时为 null
	 */
	public synchronized String getPic(String url) {
		Cursor cursor = getReadableDatabase().query(TABLE_NAME, new String[] { "path" },
				"url = ?", new String[] { url }, null, null, null);
		try {
			// url is unique, so there is at most one row; the cursor is closed in finally even if
			// getString throws.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
