/*
 * Stores a praise/step state (1, -1 or 0) per news item and user, and a read flag per news item,
 * in one SQLite table. Every read or write goes through one shared DBExecutorHelper, which
 * getExcutor builds lazily around the getInstance() singleton; exit() closes it so that the next
 * call builds a fresh one. Writes are upserts: a query, then an update or an insert, inside one
 * transaction task.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.news.com.utils.NewsApplication;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsPraiseStepDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "commercialnewspraise.db";
	private static final String TABLE_NAME = "newspraise";

	/**
	 * Values kept in the state column; getPraiseStepState also reports NOPRAISE_NOSTEP when no row
	 * matches.
	 */
	public static final int NOPRAISE_NOSTEP = 0;
	public static final int PRAISE = 1;
	public static final int STEP = -1;

	private static DBExecutorHelper excutor;
	private static Context appContext;
    private Context context;

	private static NewsPraiseStepDBHelper mInstance;

	public NewsPraiseStepDBHelper(Context ctx) {
		// Schema version 7; raising it runs onUpgrade, which drops and recreates the table and so
		// discards all stored praise and read data.
		super(ctx, DB_NAME, null, 7);
		this.context = ctx;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// The table has no key or unique constraint, so one row per (newsId, userId) holds
			// only because setPraiseAndStep checks for an existing row before it inserts.
			db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME
					+ " (newsId varchar(64),state int(1),hasRead int (8),userId varchar(64));");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop first; onCreate then rebuilds an empty table with the current columns.
		String sql = "DROP TABLE " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public static void exit() {
		if (appContext != null) {
			appContext = null;
		}
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}
	}

	/**
	 * 得到一个数据库实例
	 *
	 * @param context
	 * @return
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		DBExecutorHelper excutor;
		// Keeps the application context rather than the caller's context, and the same object
		// serves as the lock for first creation.
		appContext = context.getApplicationContext();
		if (NewsPraiseStepDBHelper.excutor != null) {
			excutor = NewsPraiseStepDBHelper.excutor;

		} else {
			// A second null check inside the lock means that two threads racing past the first
			// check build only one executor.
			synchronized (appContext) {
				if (NewsPraiseStepDBHelper.excutor == null) {
					// Wraps getInstance(), which is built from NewsApplication and not from the
					// context passed here.
					NewsPraiseStepDBHelper.excutor = new DBExecutorHelper(getInstance());
				}

				excutor = NewsPraiseStepDBHelper.excutor;
			}

		}
		return excutor;
	}

	/**
	 * 查询点赞数据
	 *
	 * @param newsId
	 */
	public void getPraiseStepState(final String newsId, final String userId,
			DBExecutorHelper.FinishDBTask task) {
		String.format("SELECT * FROM %s where newsId='" + newsId + "' and userId='" + userId + "';", TABLE_NAME);
		try {
			DBExecutorHelper db = NewsPraiseStepDBHelper.getExcutor(context);
			// The state read runs as a transaction task built with task, and its value goes out
			// through setResult rather than a return value; if several rows match, the first row
			// the cursor yields wins.
			db.excute(db.new TranctionTask(task) {

				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
					Cursor cursor = null;
					try {
						cursor = dbwriter.query(TABLE_NAME,
								new String[]{"state"},
								"newsId = ? and userId = ? ",
								new String[]{newsId, userId}, null, null, null);
						// Absent or unknown rows give NOPRAISE_NOSTEP.
						if (cursor == null) {
							setResult(NOPRAISE_NOSTEP);
							return;
						}
						if (cursor.moveToNext()) {
							int result = cursor.getInt(cursor.getColumnIndex("state"));
							setResult(result);
						} else {
							setResult(NOPRAISE_NOSTEP);
						}
					} finally {
						if(cursor != null) {
							cursor.close();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * state=0 没有操作,state=1 点赞
	 * @param state
	 * @param newsId
	 * @param userId
	 */
	public void setPraiseAndStep(final int state, final String newsId, final String userId) {
		// Upsert keyed by newsId and userId: an existing row gets only its state overwritten,
		// otherwise a new row is inserted whose hasRead stays null; exceptions inside the task are
		// printed and the write is dropped.
		DBExecutorHelper db = getExcutor(context);
		db.excute(db.new TranctionTask() {
			
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				Cursor cursor = null;
				try {
					cursor = dbwriter.query(TABLE_NAME,
							new String[]{"newsId"},
							"newsId =  ? and userId = ? ",
							new String[] { newsId, userId },
							null, null, null);
					ContentValues values = new ContentValues();
					if (cursor != null && cursor.moveToFirst()) {
						values.put("state", state);
						dbwriter.update(TABLE_NAME, values,
								"newsId =  ? and userId = ?  ", new String[]{newsId, userId});
					} else {
						values.put("state", state);
						values.put("newsId", newsId);
						values.put("userId", userId);
						dbwriter.insert(TABLE_NAME, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * 删除数据
	 *
	 * @param newsId
	 * @param deleteArgs
	 */
	public void delete(final String newsId, final String userId, String[] deleteArgs) {
		try {
			DBExecutorHelper dbExecutorHelper = getExcutor(context);
			dbExecutorHelper.delete(TABLE_NAME,
					"newsId = ? and userId = ? ",
					new String[]{newsId, userId});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除数据
	 */
	public void clear() {
		try {
			DBExecutorHelper dbExecutorHelper = getExcutor(context);
			// A null where clause and null args delete every row, for all users and news items.
			dbExecutorHelper.delete(TABLE_NAME,
					null,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily creates the one helper on the application instance; getExcutor depends on it for its
	 * executor.
	 */
	public static NewsPraiseStepDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NewsPraiseStepDBHelper(NewsApplication.getInstance());
		}
		return mInstance;
	}

	/**
	 * 更新/插入阅读状态
	 *
	 * 状态 hasRead = 3 未阅读
	 * hasRead = 4 已阅读
	 * @param newsId
	 */
	public void updateNewsHasRead(final String newsId) {
		// Keyed by newsId alone: every row for that news item, across all users, is marked read;
		// if none exists, a row holding only newsId and hasRead is inserted, leaving userId and
		// state null.
		DBExecutorHelper db = getExcutor(context);
		db.excute(db.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				Cursor cursor = null;
				try {
					cursor = dbwriter.query(TABLE_NAME,
							new String[]{"newsId"},
							"newsId =  ? ",
							new String[] { newsId },
							null, null, null);
					ContentValues values = new ContentValues();
					if (cursor != null && cursor.moveToFirst()) {
						values.put("hasRead", 4);
						dbwriter.update(TABLE_NAME, values,
								"newsId =  ? ", new String[]{newsId});
					} else {
						values.put("hasRead", 4);
						values.put("newsId", newsId);
						dbwriter.insert(TABLE_NAME, null, values);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		});
	}

	/**
	 * 更新阅读
	 *
	 * @param newsId
	 */
	public void updateNewsUnRead(String newsId){
		DBExecutorHelper dbExecutorHelper = getExcutor(context);
		ContentValues values = new ContentValues();
		values.put("hasRead", 3);
		// A plain update with no insert: if no row has this newsId, nothing is written and isRead
		// keeps returning false.
		dbExecutorHelper.update(TABLE_NAME, values, "newsId =  ? ", new String[]{newsId});
	}

	/**
	 * 查询是否阅读
	 *
	 * @param newsId
	 */
	public boolean isRead(final String newsId){
		boolean result = false;
		try {
			DBExecutorHelper dbExecutorHelper = getExcutor(context);
			// setResult is called only when a row matches; if the returned object is null, result
			// stays false.
			Object object = dbExecutorHelper.executeBlock(dbExecutorHelper.new TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
					Cursor cursor = dbwriter.query(TABLE_NAME,
							new String[]{"hasRead"},
							"newsId = ? ",
							new String[]{newsId}, null, null, null);
					try {
						if(cursor!=null && cursor.moveToFirst()) {
							cursor.moveToFirst();
							// Only the value 4 counts as read; 3, a null column (read by getInt as
							// 0) or any other value gives false.
							setResult(cursor.getInt(cursor.getColumnIndex("hasRead")) == 4 ? true : false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if(cursor != null) {
							cursor.close();
						}
					}
				}
			});
			if (object != null) {
				result = (boolean)object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
