/*
 * Records in the praise table whether a user praised a news item within an app, keyed by appId,
 * userId and newsId. addPraise and removePraise each delete that key's rows and then insert a
 * fresh row with flag 1 or 0 and the current time. getSaveStatus reads the flag back through a
 * FinishDBTask. All access goes through a static DBExecutorHelper that getExcutor builds lazily
 * around the instance from getInstance; exit closes it, and the next call rebuilds it.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.persistence.db.DBExecutorHelper;

/**
 * 新闻点赞信息存储 </br>
 */
public class PraiseDB extends SQLiteOpenHelper {
	/**数据库名称
	 */
	private final static String NAME = "PraiseDB";
	
	/**
	 * 版本
	 */
	private final static int version = 1;
	
	/**
	 * 没有点赞
	 */
	public static final int NOPRAISE = 0;
	
	/**
	 * 点赞成功或者点过赞
	 */
	public static final int PRAISE = 1;
	
	/**
	 * Reported by getSaveStatus when no row exists, which tells a never-recorded item apart from
	 * NOPRAISE, the value removePraise stores.
	 */
	public static final int NOCACHE = -1;
	
	private Context context;
	
	private static PraiseDB instanceDb;
	
	private PraiseDB(Context context) {
		super(context, NAME, null, version);
		this.context = context;
	}
	/**
	 * 获取数据库实例
	 * @param context
	 * @return
	 */
	public static PraiseDB getInstance(Context context) {
		if(instanceDb == null) {
			synchronized (PraiseDB.class) {
				if(instanceDb == null) {
					instanceDb = new PraiseDB(context.getApplicationContext());
				}
			}
		}
		return instanceDb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE  IF NOT EXISTS " + PraiseColumn.TABLE_NAME + " ("
				+ PraiseColumn.TIME +" long,"
				+ PraiseColumn.USERID + " varchar(64),"
				+ PraiseColumn.APPID + " varchar(64),"
				+ PraiseColumn.NEWSID + " varchar(64),"
				+ PraiseColumn.FLAG + " INTEGER"
				+ ");";
		
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + PraiseColumn.TABLE_NAME;
		db.execSQL(sql);
	}
	
	/**
	 * 保存点赞信息
	 * @param appId 版本id
	 * @param userId 用户id
	 * @param newsId 新闻id
	 */
	public void addPraise(String appId, String userId, String newsId) {
		// The delete is issued before the insert, so the new row takes the place of earlier rows
		// for the same appId, userId and newsId instead of adding to them.
		DBExecutorHelper dbExecutorHelper = deleteFirst(appId, userId, newsId);
		setPraiseFlag(dbExecutorHelper, appId, userId, newsId, true);
	}
	
	private DBExecutorHelper deleteFirst(String appId, String userId, String newsId) {
		DBExecutorHelper dbDatabase = PraiseDB.getExcutor(context);
		dbDatabase.delete(PraiseColumn.TABLE_NAME, PraiseColumn.APPID + "=? and " + 
				PraiseColumn.USERID + "=? and " + PraiseColumn.NEWSID + "=?", new String[] {appId, userId, newsId});
		return dbDatabase;
	}
	/**
	 * 取消点赞
	 * @param appId
	 * @param userId
	 * @param newsId
	 */
	public void removePraise(String appId, String userId, String newsId) {
		// Cancelling still stores a row with flag 0, so getSaveStatus then reports NOPRAISE rather
		// than NOCACHE.
		DBExecutorHelper dbExecutorHelper = deleteFirst(appId, userId, newsId);
		setPraiseFlag(dbExecutorHelper, appId, userId, newsId, false);
	}
	
	/**
	 * 获取用户对一条新闻的点赞状态
	 * @param appId
	 * @param userId
	 * @param newsId
	 * @param dbTask
	 */
	public void getSaveStatus(final String appId, final String userId, final String newsId, final DBExecutorHelper.FinishDBTask dbTask) {
		
		// The task calls dbTask.finish directly. It passes NOCACHE when no row matches, or else
		// the first row's flag; with several matching rows, only the first is reported.
		DBExecutorHelper dbExecutorHelper = PraiseDB.getExcutor(context);
		dbExecutorHelper.excute(dbExecutorHelper.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				Cursor cursor = dbwriter.query(PraiseColumn.TABLE_NAME, null, PraiseColumn.APPID + " = ? and "+
						PraiseColumn.USERID + " = ?  and " + PraiseColumn.NEWSID + " = ? ", new String[]{appId, userId, newsId}, null, null, null);
				if(cursor == null||cursor.getCount() == 0) {
					dbTask.finish(NOCACHE);
				}else {
					// Stays -1, the same value as NOCACHE, if moveToFirst fails despite a nonzero
					// count.
					int getFlag = -1;
					if(cursor.moveToFirst()) {
						getFlag = cursor.getInt(cursor.getColumnIndex(PraiseColumn.FLAG));
					}
					cursor.close();
					dbTask.finish(getFlag);
				}
			}
		});
	}
	private void setPraiseFlag(DBExecutorHelper dbDatabase, String appId, String userId, String newsId, boolean vote) {
		ContentValues values = new ContentValues();
		// Records the moment of each write, in milliseconds since the epoch.
		values.put(PraiseColumn.TIME, System.currentTimeMillis());
		values.put(PraiseColumn.USERID, userId);
		values.put(PraiseColumn.APPID, appId);
		values.put(PraiseColumn.NEWSID, newsId);
		if(vote) {
			values.put(PraiseColumn.FLAG, 1);
		}else {
			values.put(PraiseColumn.FLAG, 0);
		}
		dbDatabase.insert(PraiseColumn.TABLE_NAME, null, values);
		}
		
	private static Context appContext;
	private static DBExecutorHelper excutor = null;
	public static void exit(){
		if(appContext != null){
			appContext = null;
		}
		if(excutor != null){
			excutor.close();
			excutor = null;
		}
	}
	/**
	 * Each call overwrites appContext before the null check, but only the first call's context
	 * reaches getInstance and chooses the database.
	 */
	public static DBExecutorHelper getExcutor(Context context){
		appContext = context.getApplicationContext();
		if(excutor != null) {return excutor;}
		synchronized (appContext) {
			if(excutor == null){
				//如果底层的db是单例的，这里可以传递get的返回值进去
				excutor = new DBExecutorHelper(PraiseDB.getInstance(context));
			}
		}
		return excutor;
	}
}
