/*
 * Stores per-user news favourites in their own SQLite database, with one row expected for each
 * newsId and userId pair. Every read and write goes through the shared DBExecutorHelper from
 * getExcutor. Queries run as TranctionTask bodies that pass their result to the caller's
 * FinishDBTask through setResult. setGoodState replaces a favourite by deleting and then inserting
 * it, and add imports a whole list through setGoodState, clearing the table first unless more
 * items are being appended. onOpen adds four columns that the onCreate schema lacks.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.common.utils.DateUtils;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsFavouriteDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "newsfavor.db";
	private static final String TABLE_NAME = "newsfavor";
	private static final String TAG = "sql";
	private Context context;
	private static NewsFavouriteDBHelper mInstance;
	private static DBExecutorHelper excutor;
	private static Context appContext;

	/**
	 * Values stored in alreadyGood: 1 marks a favourite, 0 does not.
	 */
	public final static int FAVOURITE = 1;
	public final static int NONFAVOURITE = 0;

	public NewsFavouriteDBHelper(Context context) {
		// onUpgrade does nothing, so changes to the version 8 set here do not alter the schema;
		// column additions happen in onOpen instead.
		super(context, DB_NAME, null, 8);
		this.context = context;
	}

	public void onCreate(SQLiteDatabase db) {
		try {
			// FavoriteDate is text, so getFavourites sorts it as text; the fixed-width pattern
			// yyyy.MM.dd HH:mm:ss:SSS puts 2023.01.05 before 2023.11.02 as in time.
			String sql  =(new StringBuilder("CREATE TABLE ")).append(" IF NOT EXISTS ").append(TABLE_NAME).append(" (newsId varchar(64),").append("alreadyGood int(1),").
					append("userId varchar(64),").append("FavoriteDate varchar(64),").append("Title varchar(64),")
					.append("NewsPhoto varchar(256),").append("NewsUrl varchar(256)").append(");").toString();
			db.execSQL(sql);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs on every open, so each column is checked every time and added at most once.
		addColumnIfMissing(db, "detailUrl", "varchar(256)");
		addColumnIfMissing(db, "shareUrl", "varchar(256)");
		addColumnIfMissing(db, "newstates", "int");
		addColumnIfMissing(db, "publishMethod", "int");
	}

	private void addColumnIfMissing(SQLiteDatabase db, String column, String type) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("PRAGMA table_info(" + TABLE_NAME + ")", null);
			while (cursor != null && cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
					return;
				}
			}
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + column + " " + type);
		} catch (Exception e) {
			// Errors are printed, so one failing column does not stop onOpen from checking the
			// rest.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void exit() {
		if (appContext != null)
			appContext = null;
		if (excutor != null) {
			excutor.close();
			excutor = null;
		}

	}

	/**
	 * Same pattern as the news helper: stores the application context, then creates the executor
	 * at most once under a lock on that context.
	 */
	public static DBExecutorHelper getExcutor(Context context) {
		appContext = context.getApplicationContext();
		if (excutor != null)
			return excutor;
		synchronized (appContext) {
			if (excutor == null) {
				excutor = new DBExecutorHelper(getInstance());
			}
		}
		return excutor;

	}

	// 检查当前新闻是否已经被当前用户添加到收藏
	public void getAlreadyGood(final String newsId,final String userId,
			final DBExecutorHelper.FinishDBTask finishDBTask) {
		String sql = String.format("SELECT * FROM %s where "
				+ "newsId='" + newsId
				+ "' and "
				 + "userId='" + userId + "'" + ";", TABLE_NAME);
		try {
			DBExecutorHelper db = getExcutor(context);
			// The task receives finishDBTask, which gets the value passed to setResult.
			db.excute(db.new TranctionTask(finishDBTask) {

				public void excuteTranction(final SQLiteDatabase dbwriter)
						throws Exception {
					Cursor cursor = null;

					try {
						cursor = dbwriter.query(TABLE_NAME,
								new String[] { "alreadyGood" }, "newsId = ? and userId = ? ",
								new String[] { newsId, userId }, null, null, null);
						// A null cursor is reported as not a favourite.
						if (cursor == null) {
							setResult(false);
							return;
						}
						// Only the first matching row is read; when no row matches, setResult is
						// not called in this task.
						if (cursor.moveToNext()) {
							int result = cursor.getInt(cursor.getColumnIndex("alreadyGood"));
							if (result == FAVOURITE) {
								setResult(true);
							}else{
								setResult(false);
							}
						}
					}
					finally{
						if (cursor != null) {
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
	 * Creates the instance on first use with the application instance as its context.
	 */
	public static NewsFavouriteDBHelper getInstance() {
		if(mInstance == null){
			mInstance = new NewsFavouriteDBHelper(CommerciaApplication.mInstance);
		}
		return mInstance;
	}

	
	/**
	 * State 0 removes the favourite; any other state replaces it with a new row whose alreadyGood
	 * holds that state.
	 */
	public void setGoodState(int state, String newsId, String userId, String favouriteTime,String title, String newsPhoto,String newsUrl,String detailUrl,String shareUrl,int newstates,int publishMethod) {
		if(state==0){
			try{
				delete(newsId,userId,null);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			try{
				// Deleting before inserting keeps a single row per news and user pair.
				delete(newsId,userId,null);
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
				DBExecutorHelper db = getExcutor(context);
				ContentValues newsfavorValues = new ContentValues();
				newsfavorValues.put("newsId", newsId);
				newsfavorValues.put("alreadyGood", state);
				newsfavorValues.put("NewsUrl", newsUrl);
				newsfavorValues.put("NewsPhoto", newsPhoto);
				newsfavorValues.put("userId", userId);
				newsfavorValues.put("FavoriteDate", favouriteTime);
				newsfavorValues.put("Title", title);
				// These four keys are not in the onCreate schema; onOpen adds their columns when
				// the table lacks them.
				newsfavorValues.put("detailUrl", detailUrl);
		        newsfavorValues.put("shareUrl", shareUrl);
		        newsfavorValues.put("newstates", newstates);
		        newsfavorValues.put("publishMethod", publishMethod);
				db.insert(TABLE_NAME,null,newsfavorValues);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		
		
	}
	
	/**
	 * 删除用户对指定新闻的收藏
	 */
	public void delete(String newsId, String userId, String[] deleteArgs) {
		try {
			DBExecutorHelper excutor = getExcutor(context);
			// Matches on both newsId and userId; the deleteArgs parameter is not read.
			excutor.delete(TABLE_NAME,"newsId = ? and userId = ? ",new String[]{newsId,userId});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void clear(){
		try {
			// Deletes every user's favourites, not just the current user's.
			getExcutor(context).delete(TABLE_NAME, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The task always passes a list to setResult, empty when the user has no favourites, with the
	 * newest FavoriteDate first.
	 */
	public void getFavourites(final String userId,DBExecutorHelper.FinishDBTask finishDBTask){

		DBExecutorHelper excutor = getExcutor(context);
		excutor.excute((excutor.new TranctionTask(finishDBTask) {
		public void excuteTranction(SQLiteDatabase dbwriter)throws Exception{
			List<ReturnNewsDTO> list = new ArrayList<ReturnNewsDTO>();
			Cursor cursor = dbwriter.query(TABLE_NAME, null,
					"userId = ? " , new String[] {userId}, null, null,
					"FavoriteDate desc");
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						ReturnNewsDTO returnNewsDTO = new ReturnNewsDTO();
						returnNewsDTO.setNewsId(cursor.getString(cursor.getColumnIndex("newsId")));
						returnNewsDTO.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
						// Parses with the same pattern that add uses to format the date.
						returnNewsDTO.setFavoriteDate(DateUtils.dealString2Date(cursor.getString(cursor.getColumnIndex("FavoriteDate")), "yyyy.MM.dd HH:mm:ss:SSS"));
						returnNewsDTO.setNewsPhoto(cursor.getString(cursor.getColumnIndex("NewsPhoto")));
						returnNewsDTO.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
						list.add(returnNewsDTO);
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
			
			this.setResult(list);
		}
	}));

	}
	
	public void add(final List<ReturnNewsDTO> news, boolean isMore) {
		// A fresh import clears the table before the import task is submitted; paging with isMore
		// keeps the rows already stored.
		if(!isMore){
			clear();
		}
		DBExecutorHelper excutor = getExcutor(context);
		excutor.excute((excutor.new TranctionTask() {
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception{
		for(ReturnNewsDTO returnNewsDTO:news){
				// Each favourite is stored under the current user's preference id, and a null
				// photo or news URL is stored as "".
				setGoodState(FAVOURITE, returnNewsDTO.getNewsId(),CommerciaApplication.getUser_2().getUserPreferenceId(),DateUtils.dealDate2String(returnNewsDTO.getFavoriteDate(), "yyyy.MM.dd HH:mm:ss:SSS"),returnNewsDTO.getTitle(),returnNewsDTO.getNewsPhotoURL()==null?"":returnNewsDTO.getNewsPhotoURL(),returnNewsDTO.getNewsUrlNew()==null?"":returnNewsDTO.getNewsUrlNew(),returnNewsDTO.getDetailUrl(),returnNewsDTO.getShareUrl(),returnNewsDTO.getNewsState(),returnNewsDTO.getPublishMethod());
			}}}));
	}

}
