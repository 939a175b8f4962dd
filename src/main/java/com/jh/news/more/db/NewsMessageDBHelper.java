/*
 * Stores received push messages in a SQLite table and keeps an unread flag in SharedPreferences.
 * getInstance hands out one shared helper built from the application context, and insert writes a
 * row stamped with the local receive time. The unread flag is separate from the table: the static
 * get and set methods use only the preferences and need no helper instance.
 */
package com.jh.news.more.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.news.model.NewsMessage;

/**
 * 收到的推送消息存储（newsmessage.db）；是否有未看的消息记在 SharedPreferences "newsmessage"
 */
public class NewsMessageDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "newsmessage.db";
	private static final int VERSION = 1;
	private static final String TABLE = "newsmessage";
	private static final String PREFERENCE = "newsmessage";
	private static final String KEY_UNREAD = "unread";

	private static NewsMessageDBHelper instance;

	private NewsMessageDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	public static synchronized NewsMessageDBHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the singleton does not keep the first caller's
			// activity alive.
			instance = new NewsMessageDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageid varchar(64), content text, time long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so stored messages are lost whenever VERSION is
		// raised.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * 存一条消息
	 */
	public synchronized void insert(NewsMessage message) {
		ContentValues values = new ContentValues();
		values.put("messageid", message.getMessageId());
		values.put("content", message.getContent());
		// The stored time is when the row is written here, not any time carried by the message.
		values.put("time", System.currentTimeMillis());
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * 设置是否有未看的消息：大于 0 表示有
	 */
	public static void setUserPreferences(Context context, int value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread.
		sp.edit().putInt(KEY_UNREAD, value).commit();
	}

	public static int getUserPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// Returns 0, meaning no unread messages, until a value has been set.
		return sp.getInt(KEY_UNREAD, 0);
	}
}
