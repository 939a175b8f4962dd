/*
 * Keeps a praise state per news item and user, plus a read mark per news item, in the newspraise
 * table of newspraise.db, with one helper instance reached through getInstance. Every read and
 * write runs through a static DBExecutorHelper, which getExcutor builds lazily around that
 * instance; exit closes it, and the next getExcutor call builds a fresh one. The write methods
 * query first, then update or insert inside a TranctionTask body. getPraiseStepState reports
 * through a FinishDBTask, while isRead waits for its answer with executeBlock.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.commercia.CommerciaApplication;
import com.jh.persistence.db.DBExecutorHelper;

public class NewsPraiseStepDBHelper extends SQLiteOpenHelper {

	 /**
	  * Values for the state column written by setPraiseAndStep; NOPRAISE_NOSTEP is also what
	  * getPraiseStepState reports when no row matches.
	  */
	 public static final int STEP = -1;
	 public static final int NOPRAISE_NOSTEP=0;
	 public static final int PRAISE =1;
	 /**
	  * Raising this runs onUpgrade, which drops and recreates the table, so all stored praise
	  * states and read marks are lost.
	  */
	 private static final int DBVERSION = 8;
	 private static final String DB_NAME = "newspraise.db";
	 private static NewsPraiseStepDBHelper mInstance;
	 private Context context;
	 private final static String TABLE_NAME ="newspraise";
	 private static Context appContext;
	public NewsPraiseStepDBHelper(Context context) {
		super(context, DB_NAME, null, DBVERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No key or unique constraint, so one newsId and userId pair can sit in several rows, and
		// readers take the first match.
		String sql = "CREATE TABLE  IF NOT EXISTS newspraise "
				+ "(newsId varchar(64),"
				+ "state int(1),"
				+ "hasRead int (8),"
				+ "userId varchar(64));";
		try {
			db.execSQL(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE newspraise";
		db.execSQL(sql);
		this.onCreate(db);
	}
	/**
	 * Shared by every instance of this class; null until the first getExcutor call, and null again
	 * after exit.
	 */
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
	 * Double-checked creation: the unlocked test skips the lock once the executor exists, and the
	 * locked test stops two racing callers from each building one.
	 */
	public static DBExecutorHelper getExcutor(Context context){
		appContext = context.getApplicationContext();
		if(excutor != null) {return excutor;}
		synchronized (appContext) {
			if(excutor == null){
				//如果底层的db是单例的，这里可以传递get的返回值进去
				excutor = new DBExecutorHelper(NewsPraiseStepDBHelper.getInstance());
			}
		}
		return excutor;
	}
	
	/**
	 * The task is built with finishDBTask, so the value given to setResult is the answer for that
	 * callback. The answer is the first matching row's state, or NOPRAISE_NOSTEP when the cursor
	 * is null or empty. Later duplicate rows are ignored because the loop returns on its first
	 * row.
	 */
	public void getPraiseStepState(final String newsId,final String userId,DBExecutorHelper.FinishDBTask finishDBTask){
		String sql = String.format("SELECT * FROM %s where newsId='"+newsId+"' and userId='"+userId+"';", TABLE_NAME);
		try{
			DBExecutorHelper db = NewsPraiseStepDBHelper.getExcutor(context);
			db.excute(db.new TranctionTask(finishDBTask) {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter)
						throws Exception {
					Cursor cursor = null;
					try{
						cursor = dbwriter.query(TABLE_NAME, new String[]{"state"}, "newsId = ? and userId = ? ", new String[]{newsId,userId}, null, null, null);
						if(cursor == null){
							setResult(NOPRAISE_NOSTEP);
							return;
						}
					// 当编辑点赞信息的时候需要遍历到本地取出点赞信息
						
						while(cursor.moveToNext()){
							int result = cursor.getInt(cursor.getColumnIndex("state"));
							setResult(result);
							return;
						}
						setResult(NOPRAISE_NOSTEP);
						return;
					}finally{
						if(cursor != null){
							cursor.close();
						}
					}
				}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Upsert keyed on newsId and userId: if a match exists, every matching row gets the new state;
	 * otherwise a row is inserted with hasRead left empty. Errors are printed inside the task and
	 * never reach the caller.
	 */
	public void setPraiseAndStep(final int state,final String newsId,final String userId){
		DBExecutorHelper db = NewsPraiseStepDBHelper.getExcutor(context);
		db.excute(db.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {
				Cursor cursor = null;
				try {
					cursor = dbwriter.query(TABLE_NAME, new String[]{"newsId"}, "newsId =  ? and userId = ? ", new String[]{newsId,userId}, null, null, null);
					ContentValues values = new ContentValues();
					if(cursor != null&& cursor.moveToFirst()){
						values.put("state", state);
						dbwriter.update(TABLE_NAME, values,  "newsId =  ? and userId = ?  ", new String[]{newsId,userId});
					}else{
						values.put("state", state);
						values.put("newsId", newsId);
						values.put("userId", userId);
							dbwriter.insert(TABLE_NAME, null, values);
					}
				}catch( Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
			}
		});
		}
	
	public void delete(String newsId,String userId, String[] deleteArgs){
		try{
			DBExecutorHelper dbExecutorHelper = NewsPraiseStepDBHelper.getExcutor(context);
			dbExecutorHelper.delete(TABLE_NAME, "newsId = ? and userId = ? ", new String[]{newsId,userId});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * A null selection removes every row, for all users and news items.
	 */
	public void clear(){
		try{
			NewsPraiseStepDBHelper.getExcutor(context).delete(TABLE_NAME, null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static NewsPraiseStepDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NewsPraiseStepDBHelper(CommerciaApplication.mInstance);
		}
		return mInstance;
	}
	
	
	/**
	 * 设置新闻已读
	 * @param newsId
	 */
	public void updateNewsHasRead(final String newsId){
		// Sets hasRead to 4 on every row for newsId, whatever its userId. If no row exists,
		// inserts one holding only newsId and hasRead, with userId and state empty.
		DBExecutorHelper db = NewsPraiseStepDBHelper.getExcutor(context);
		db.excute(db.new TranctionTask() {
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter)
					throws Exception {
				Cursor cursor = null;
				try {
					cursor = dbwriter.query(TABLE_NAME, new String[]{"newsId"}, "newsId =  ? ", new String[]{newsId}, null, null, null);
					ContentValues values = new ContentValues();
					if(cursor != null&& cursor.moveToFirst()){
						values.put("hasRead", 4);
						dbwriter.update(TABLE_NAME, values,  "newsId =  ? ", new String[]{newsId});
					}else{
						values.put("hasRead", 4);
						values.put("newsId", newsId);
							dbwriter.insert(TABLE_NAME, null, values);
					}
				}catch( Exception e) {
					e.printStackTrace();
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
			}
		});
	}
	

	/**
	 * 设置新闻未读
	 * @param newsId
	 */
	public void updateNewsUnRead(String newsId){
		// Writes hasRead 3 only into rows that already exist and inserts nothing, so a newsId with
		// no row stays without one.
		DBExecutorHelper dbExecutorHelper = NewsPraiseStepDBHelper.getExcutor(context);
		ContentValues values = new ContentValues();
		values.put("hasRead", 3);
		dbExecutorHelper.update(TABLE_NAME, values,  "newsId =  ? ", new String[]{newsId});
	}
	

	/**
	 * 判断增新闻是否已经读过
	 */
	public boolean isRead(final String newsId){
		// Blocks on executeBlock for the answer: true only when the first row for newsId has
		// hasRead 4. With no row, setResult is never called, and a null result falls through to
		// false, as does any exception.
		try{
			DBExecutorHelper dbExecutorHelper = NewsPraiseStepDBHelper.getExcutor(context);
			Object object = dbExecutorHelper.executeBlock(dbExecutorHelper.new TranctionTask() {
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter)
						throws Exception {
					Cursor cursor = dbwriter.query(TABLE_NAME, new String[]{"hasRead"}, "newsId = ? ", new String[]{newsId}, null, null, null);
					if(cursor != null) {
						try{
							if(cursor.moveToFirst()){
								cursor.moveToFirst();
								int state = cursor.getInt(cursor.getColumnIndex("hasRead"));
								// Any other value, including 3 from updateNewsUnRead, gives false.
								if(state == 4){
									setResult(true);	
								}else{
									setResult(false); 
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(cursor != null){
								cursor.close();
							}
						}
					}
				}
			});
			if(object != null){
				return (Boolean)object;
			}
			
		}catch(Exception e){
			System.out.println("--shujuku,.....maobing");
			e.printStackTrace();
		}
		return false;
	}
}
