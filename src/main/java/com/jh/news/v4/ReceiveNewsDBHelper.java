/*
 * Keeps a local SQLite table of news ids that have already been received: insertNews records an id
 * and isReceived checks for one. One helper is shared process-wide through getIntance, and each of
 * the two methods opens the database and closes it before returning.
 */
package com.jh.news.v4;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录已接收过的新闻id
 * @ClassNmame             ReceiveNewsDBHelper
 */
public class ReceiveNewsDBHelper extends SQLiteOpenHelper {
	public static volatile ReceiveNewsDBHelper mDbHelper;
	public static final String DB_NAME = "receivenews.db";
	public static final String TABLE_NAME = "receivenews";
	public static final int DB_VERSION = 1;


	private ReceiveNewsDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Double-checked locking on the volatile field builds the helper once; the context from the
	 * first call is the one kept, and later contexts are ignored.
	 */
	public static ReceiveNewsDBHelper getIntance(Context context) {
		if (mDbHelper == null) {
			synchronized (ReceiveNewsDBHelper.class) {
				if (mDbHelper == null) {
					mDbHelper = new ReceiveNewsDBHelper(context);
				}
			}
		}
		return mDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The single newsid column has no key or unique constraint, so inserting the same id twice
		// stores two rows; isReceived only tests for more than zero matches, so its answer is the
		// same.
		String sql = "CREATE TABLE "+" IF NOT EXISTS "+TABLE_NAME+" ("+"newsid"+" varchar" +")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every recorded id is lost and the list starts
		// empty.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		this.onCreate(db);
	}

	public void insertNews(String newsId){
		SQLiteDatabase database = getWritableDatabase();
		String sql = "insert into receivenews " +"(newsid)"+" values (?) ";
		database.execSQL(sql, new String[]{newsId});
		database.close();
	}

	public boolean isReceived(String newId){
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try{
			String sql = "select * from "+TABLE_NAME+" where "+"newsid"+" = ?";
			cursor = database.rawQuery(sql, new String[]{newId});
			if(cursor != null && cursor.getCount()>0){
				return true;
			}
		}catch(Exception e){
			// 查询失败按未接收处理
		}finally{
			database.close();
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
}
