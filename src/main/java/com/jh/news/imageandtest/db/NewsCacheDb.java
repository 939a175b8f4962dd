/*
 * Records which news items each user has, as rows pairing a user id with a news id in one SQLite
 * table, behind a lazily created singleton. Writes go through a DBExecutorHelper built over that
 * singleton, while select opens the database itself and closes it afterwards. inserta deletes any
 * matching pair before inserting, so repeating an insert for the same pair does not add a second
 * row as long as that delete succeeds.
 */
package com.jh.news.imageandtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.com.utils.NewsApplication;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsCacheDb extends SQLiteOpenHelper {
	private Context context;
	private NewsCacheDb(Context context) {
		super(context, DB_NAME, null, DBVERSION);
		this.context = context;
	}
	
	/**
	 * Volatile so that the double-checked lock in getInstance never hands out a partly built
	 * instance to another thread.
	 */
	private static volatile NewsCacheDb mInstance = null;
	public static final String DB_NAME = "newscache.db";
	private static final int    DBVERSION = 1;
	public static final String TABLE_NAME ="newscachetable";
	/**
	 * Shared by inserta and delete; getExcutorHelper creates it once, and each write reassigns it
	 * from that method.
	 */
	private volatile static DBExecutorHelper excutor;

	/**
	 * Built from the application context, so the helper can be reached from anywhere without a
	 * caller passing a context.
	 */
	public static NewsCacheDb getInstance() {
		if (mInstance == null) {
			synchronized (NewsCacheDb.class) {
				if (mInstance == null) {
					mInstance = new NewsCacheDb(
							NewsApplication.getInstance()
									.getApplicationContext());
				}
			}
		}
		return mInstance;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The table has no unique constraint on the id pair, so avoiding duplicate rows
			// depends on inserta deleting first.
			db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT, userid varchar, newsid varchar);");
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it, so every stored pair is lost when the
		// version rises.
		final String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	/**
	 * Null or empty ids are ignored. Note that the arguments are news id first, then user id, as
	 * in delete.
	 */
	public synchronized void inserta(String newsId,String userId){
		if(TextUtils.isEmpty(newsId) || TextUtils.isEmpty(userId)){
			return;
		}
		delete(newsId, userId);
		excutor = getExcutorHelper();
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put("userid", userId);
			contentValues.put("newsid", newsId);
			excutor.insert(TABLE_NAME, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void delete(String newsId,String userId){
		try{
			excutor = getExcutorHelper();
			excutor.delete(TABLE_NAME,"userid= ? and newsid= ? ", new String[]{userId,newsId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static DBExecutorHelper getExcutorHelper() {
		if (excutor == null) {
			synchronized (NewsCacheDb.class) {
				if (excutor == null) {
					excutor = new DBExecutorHelper(getInstance());
				}
			}
		}
		return excutor;
	}
	
	/**
	 * Arguments are user id first, the reverse of inserta and delete. Returns true when one or
	 * more rows match. A null cursor or any exception gives false.
	 */
	public synchronized boolean select(String userId, String newsId) {
		int count = 0;
		Cursor cursor = null;
		SQLiteDatabase db = getReadableDatabase();
		try {
			String sql = "select * from " + TABLE_NAME
					+ " where userid = ? and newsid = ?";
			cursor = db.rawQuery(sql, new String[] { userId, newsId });
			if (cursor == null) {
				return false;
			} else {
				count = cursor.getCount();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// The database is closed after each query, so the next call reopens it through
				// getReadableDatabase.
				db.close();
			}
		}

		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
}
