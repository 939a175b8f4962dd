/*
 * Runs SQLite insert, delete and query calls on the calling thread, all through the one
 * SQLiteOpenHelper it is given.
 */
package com.jh.persistence.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 在调用线程上直接执行的数据库操作（同步）
 */
public class DBExcutor {
	private SQLiteOpenHelper helper;

	public DBExcutor(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * Every method is synchronized on this instance, so calls made through the same DBExcutor run
	 * one at a time; returns the new row id as SQLiteDatabase reports it.
	 */
	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		return helper.getWritableDatabase().insert(table, nullColumnHack, values);
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * Opens the database through getReadableDatabase; the returned Cursor belongs to the caller,
	 * who must close it.
	 */
	public synchronized Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}
}
