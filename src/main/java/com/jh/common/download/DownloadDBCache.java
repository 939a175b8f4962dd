/*
 * Stores resume state for downloads in SQLite, so a download that stopped partway can continue
 * from where it stopped. A row is found by its GUID when one is given, otherwise by URL and save
 * path together. where and whereArgs must be built from the same GUID so the placeholders and
 * arguments line up. DownloadService reads a row before a resumable download, updates it after
 * every chunk, and deletes it on restart.
 */
package com.jh.common.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 断点下载的进度：每个下载地址+保存路径（或GUID）一条记录，保存文件总大小和已下载大小
 */
public class DownloadDBCache extends SQLiteOpenHelper {
	private static DownloadDBCache mInstance = null;

	private static final String DB_NAME = "downloadcache.db";
	private static final int VersionCode = 1;

	private DownloadDBCache(Context context) {
		super(context, DB_NAME, null, VersionCode);
	}

	public static DownloadDBCache getInstance(Context context) {
		if (mInstance == null) {
			synchronized (DownloadDBCache.class) {
				if (mInstance == null)
					mInstance = new DownloadDBCache(context);
			}
		}
		return mInstance;
	}

	public static class DownloadTable {
		public static final String TABLENAME = "DownloadCache";
		public static final String HttpUrl = "HttpUrl";
		public static final String FilePath = "FilePath";
		public static final String GUID = "GUID";
		public static final String AllSize = "AllSize";
		public static final String DownloadedSize = "DownloadedSize";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadTable.TABLENAME
				+ "(_id Integer PRIMARY KEY autoincrement," + DownloadTable.HttpUrl + " varchar(200),"
				+ DownloadTable.FilePath + " varchar(200)," + DownloadTable.GUID + " varchar(100),"
				+ DownloadTable.AllSize + " long," + DownloadTable.DownloadedSize + " long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and all resume state with it.
		db.execSQL("DROP TABLE IF EXISTS " + DownloadTable.TABLENAME);
		onCreate(db);
	}

	/**
	 * 没有记录时两个长度都为0
	 */
	public static class QueryResult {
		public boolean hasCache = false;
		public long allLen;
		public long downloadedLen;
	}

	/**
	 * 有GUID时按GUID查找，否则按下载地址和保存路径
	 */
	private String where(String GUID) {
		// Example: GUID "g1" gives "GUID =?" with {"g1"}; a null or empty GUID gives "HttpUrl =?
		// and FilePath =?" with {url, path}.
		return TextUtils.isEmpty(GUID) ? DownloadTable.HttpUrl + " =? and " + DownloadTable.FilePath + " =?"
				: DownloadTable.GUID + " =?";
	}

	private String[] whereArgs(String url, String path, String GUID) {
		return TextUtils.isEmpty(GUID) ? new String[] { url, path } : new String[] { GUID };
	}

	public synchronized QueryResult queryCache(String url, String path, String GUID) {
		QueryResult result = new QueryResult();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.query(DownloadTable.TABLENAME, null, where(GUID), whereArgs(url, path, GUID), null, null, null);
		// Only the first matching row is read.
		if (cursor.moveToNext()) {
			result.hasCache = true;
			result.allLen = cursor.getLong(cursor.getColumnIndex(DownloadTable.AllSize));
			result.downloadedLen = cursor.getLong(cursor.getColumnIndex(DownloadTable.DownloadedSize));
		}
		cursor.close();
		return result;
	}

	/**
	 * 保存下载进度，没有记录时新建
	 */
	public synchronized void updateDownloadProcess(String url, String path, String GUID, long allLen, long downloadedLen) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DownloadTable.AllSize, allLen);
		values.put(DownloadTable.DownloadedSize, downloadedLen);
		// update returns the number of changed rows; 0 means there is no record yet, so the keys
		// are added and a row is inserted. Example: the first chunk inserts a row; every later
		// chunk only updates the two sizes.
		if (db.update(DownloadTable.TABLENAME, values, where(GUID), whereArgs(url, path, GUID)) == 0) {
			values.put(DownloadTable.HttpUrl, url);
			values.put(DownloadTable.FilePath, path);
			values.put(DownloadTable.GUID, GUID);
			db.insert(DownloadTable.TABLENAME, null, values);
		}
	}

	public synchronized void deleteTable(String url, String path, String GUID) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row that matches the key; when there is no such row, nothing changes.
		db.delete(DownloadTable.TABLENAME, where(GUID), whereArgs(url, path, GUID));
	}
}
