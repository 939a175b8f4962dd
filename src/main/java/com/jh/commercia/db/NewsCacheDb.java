/*
 * Records which news items have been cached for which user, as (userid, newsid) rows in one SQLite
 * table. Writes go through a lazily created DBExecutorHelper that wraps the singleton, while the
 * existence check reads through its own readable database. The singleton and the executor are both
 * built with double-checked locking on volatile fields.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.commercia.CommerciaApplication;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsCacheDb extends SQLiteOpenHelper {

	private static volatile NewsCacheDb mInstance;
	private Context context;

	public static final String TABLE_NAME = "newscachetable_commercia";
	public static final String DB_NAME = "newscache_commercia.db";
	private static final int DBVERSION = 1;
	private static volatile DBExecutorHelper excutor;

	private NewsCacheDb(Context context) {
		super(context, DB_NAME, null, DBVERSION);
		this.context = context;
	}

	public static NewsCacheDb getInstance() {
		if (mInstance == null) {
			synchronized (NewsCacheDb.class) {
				if (mInstance == null) {
					mInstance = new NewsCacheDb(CommerciaApplication.mInstance);
				}
			}
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// There is no unique constraint on the pair; inserta keeps one row per pair by
			// deleting before inserting.
			db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME + " ( "
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "userid varchar, newsid varchar" + ");");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so all cached records are lost.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public synchronized void inserta(String newsId, String userId) {
		// A null or empty id on either side makes the call do nothing.
		if (TextUtils.isEmpty(newsId) || TextUtils.isEmpty(userId)) {
			// 为空 不执行操作
			return;
		}
		// Removes an earlier row for the same pair, so repeated calls leave a single row.
		delete(newsId, userId);
		excutor = getExcutorHelper();
		try {
			ContentValues values = new ContentValues();
			values.put("userid", userId);  //设置执行操作值
			values.put("newsid", newsId);  //设置执行操作值
			excutor.insert(TABLE_NAME, null, values);  //执行插入操作
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void delete(String newsId, String userId) {
		try {
			excutor = getExcutorHelper();
			excutor.delete(TABLE_NAME, "userid= ? and newsid= ? ",
					new String[] { userId, newsId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static DBExecutorHelper getExcutorHelper() {
		if (excutor == null) {
			synchronized (NewsCacheDb.class) {
				if (excutor == null) {
					excutor = new DBExecutorHelper(NewsCacheDb.getInstance());
				}
			}
		}
		return excutor;
	}

	/**
	 * 是否存在
	 */
	public synchronized boolean select(String userId, String newsId) {

		boolean isHasThisCache = false;
		Cursor cur = null;
		// Opens its own readable handle and closes it in finally, whatever the outcome.
		SQLiteDatabase siteDb = this.getReadableDatabase();

		try {
			String sql = "select * from " + TABLE_NAME
					+ " where userid = ? and newsid = ?";
			cur = siteDb.rawQuery(sql, new String[] { userId, newsId });
			if (null == cur) {
				return isHasThisCache;
			} else if (cur.getCount() > 0) {
				isHasThisCache = true;
				return isHasThisCache;
			} else {
				return isHasThisCache;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Query errors are printed and reported as not cached.
			return isHasThisCache;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (siteDb!=null){
				siteDb.close();
			}
		}
		
	}
}
