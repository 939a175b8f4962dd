/*
 * Keeps one praise flag per app, user and news item in a single SQLite table, reached through a
 * process-wide singleton. Writes go through setFlag, which replaces any earlier row for the same
 * ids. Reads go through getSaveStatus, which runs on DBExecutorHelper and hands the flag to the
 * caller's FinishDBTask through setResult. A missing row is reported as NOCACHE, so callers can
 * tell "never stored" apart from "stored as not praised".
 */
package com.jh.news.praise.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExecutorHelper;

/**
 * 新闻点赞状态的本地存储（newspraise.db），每个应用、用户、新闻一行
 */
public class PraiseDB extends SQLiteOpenHelper {
	private static final String NAME = "newspraise.db";
	private static final int VERSION = 1;
	private static final String TABLE = "newspraise";
	private static final String APPID = "appid";
	private static final String USERID = "userid";
	private static final String NEWSID = "newsid";
	private static final String FLAG = "flag";
	private static final String TIME = "time";

	/** 没有本地记录 */
	public static final int NOCACHE = -1;

	/**
	 * Created once with the application context, so holding it does not keep an activity alive.
	 */
	private static PraiseDB instance;
	private DBExecutorHelper executor;

	private PraiseDB(Context context) {
		super(context, NAME, null, VERSION);
		executor = new DBExecutorHelper(this);
	}

	public static synchronized PraiseDB getInstance(Context context) {
		if (instance == null) {
			instance = new PraiseDB(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key or unique index. Having one row per app, user and news id
		// depends on setFlag deleting before it inserts.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + APPID + " varchar(64), "
				+ USERID + " varchar(64), " + NEWSID + " varchar(64), " + FLAG + " INTEGER, "
				+ TIME + " long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and loses every cached flag. Flags come back only as
		// they are set again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 记为已点赞 */
	public void addPraise(String appId, String userId, String newsId) {
		setFlag(appId, userId, newsId, 1);
	}

	/** 记为未点赞 */
	public void removePraise(String appId, String userId, String newsId) {
		setFlag(appId, userId, newsId, 0);
	}

	private void setFlag(String appId, String userId, String newsId, int flag) {
		// Deleting the matching rows first makes the insert replace the earlier state instead of
		// adding a second row. For example, addPraise then removePraise on the same ids leaves one
		// row with flag 0, and getSaveStatus then reports 0.
		executor.delete(TABLE, APPID + "=? and " + USERID + "=? and " + NEWSID + "=?",
				new String[] { appId, userId, newsId });
		ContentValues values = new ContentValues();
		values.put(APPID, appId);
		values.put(USERID, userId);
		values.put(NEWSID, newsId);
		values.put(FLAG, flag);
		values.put(TIME, System.currentTimeMillis());
		executor.insert(TABLE, null, values);
	}

	/**
	 * 查询点赞状态，结果（1 已赞，0 未赞，NOCACHE 无记录）在数据库线程交给 dbTask
	 */
	public void getSaveStatus(final String appId, final String userId, final String newsId,
			final DBExecutorHelper.FinishDBTask dbTask) {
		executor.excute(executor.new TranctionTask(dbTask) {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				int flag = NOCACHE;
				Cursor cursor = dbwriter.query(TABLE, new String[] { FLAG }, APPID + "=? and "
						+ USERID + "=? and " + NEWSID + "=?", new String[] { appId, userId, newsId },
						null, null, null);
				// Only the first matching row is read. With no row, flag stays NOCACHE (-1).
				if (cursor.moveToFirst()) {
					flag = cursor.getInt(0);
				}
				cursor.close();
				setResult(flag);
			}
		});
	}
}
