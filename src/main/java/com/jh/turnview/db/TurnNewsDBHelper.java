/*
 * Caches each part's turn-view news list in one SQLite table. A lazily created singleton, built on
 * the application context, opens the database once and keeps the handle in a static field.
 * insertHotNewsIntoPart replaces a part's rows by deleting them and then inserting each non-ad
 * item in a transaction; getPartHotSpotNewsDTO reads them back into items. Items whose news id is
 * the nil UUID are not stored, so the cache holds news only.
 */
package com.jh.turnview.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.turnview.constacts.Constants;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播新闻的数据库
 * 
 * 
 */
public class TurnNewsDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "turnnews.db";
	/**
	 * Opened on the first getDb call and reused by every later call.
	 */
	private static SQLiteDatabase db;
	private static TurnNewsDBHelper mInstance;
	private Context context;
	private String sqlString;

	// 得到db
	public SQLiteDatabase getDb() {
		if (db == null) {
			try {
				// If the writable open throws, the readable handle is cached instead and returned
				// from then on.
				db = getWritableDatabase();
			} catch (Exception e) {

				db = getReadableDatabase();
			}
		}
		return db;
	}

	public static TurnNewsDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new TurnNewsDBHelper(AppSystem.getInstance()
					.getContext());
		}
		return mInstance;
	}

	public TurnNewsDBHelper(Context context) {
		// Version 1 with no cursor factory; raising the version runs onUpgrade, which discards all
		// cached rows.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 热点新闻表
		sqlString = "CREATE TABLE  IF NOT EXISTS " + TableTurnNews.tableName
				+ " ("
				+ TableTurnNews.partId
				+ " varchar(100),"
				+ TableTurnNews.newsState
				+ " int(10),"
				+ TableTurnNews.Gold
				+ " varchar(5000),"
				+ TableTurnNews.AuthorityGroup
				+ " varchar(5000) ,"
				+ TableTurnNews.DetailUrl
				+ " varchar(500),"
				+ TableTurnNews.ShareUrl 
				+ " varchar(500) ," 
				+ TableTurnNews.newsId 	+ " varchar(50)," 
				+ TableTurnNews.newsPhoto+ " varchar(512)," 
				+ TableTurnNews.PublishMethod+ " int(10)," 
				+ TableTurnNews.newsUrl  + " varchar(50), "  
				+ TableTurnNews.URL 	+ " varchar(50), " 
				+ TableTurnNews.ImageUrl  + " varchar(50), " 
				+ TableTurnNews.ADId 	+ " varchar(50), "
				+ TableTurnNews.Content	+ " varchar(50), "
				+ TableTurnNews.title	+ " varchar(50)," 
				+ TableTurnNews.ContributorId 	+ " varchar(50) )";
		// SQLite accepts types such as int(10) and varchar(n) through type affinity and does not
		// enforce the lengths. The table has no key, so a part may hold many rows.
		db.execSQL(sqlString);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cached rows are dropped rather than migrated, and the table comes back empty.
		db.execSQL("DROP TABLE IF EXISTS " + TableTurnNews.tableName);
		onCreate(db);
	}

	public List<TurnViewNewsDTO> getPartHotSpotNewsDTO(String partId) {
		SQLiteDatabase db = getDb();
		List<TurnViewNewsDTO> hots = new ArrayList<TurnViewNewsDTO>();
		Cursor cursor = null;
		sqlString = "select * from " + TableTurnNews.tableName + " where "
				+ TableTurnNews.partId + " = ?";
		try {
			// String.valueOf turns a null part id into the text "null" before it is bound.
			cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
			if (cursor != null) {
				// Each column is looked up by name, so column order in the schema does not matter
				// here.
				while (cursor.moveToNext()) {
					TurnViewNewsDTO dto = new TurnViewNewsDTO();
					String newsId = cursor.getString(cursor
							.getColumnIndex(TableTurnNews.newsId));
					String newsPhoto = cursor.getString(cursor
							.getColumnIndex(TableTurnNews.newsPhoto));
					String newsUrl = cursor.getString(cursor
							.getColumnIndex(TableTurnNews.newsUrl));
					
					String title = cursor.getString(cursor
							.getColumnIndex(TableTurnNews.title));
					String Content= cursor.getString(cursor
							.getColumnIndex(TableTurnNews.Content));
					String URL= cursor.getString(cursor
							.getColumnIndex(TableTurnNews.URL));
					String ImageUrl= cursor.getString(cursor
							.getColumnIndex(TableTurnNews.ImageUrl));
					String ADId= cursor.getString(cursor
							.getColumnIndex(TableTurnNews.ADId));
					String ContributorId = cursor.getString(cursor.getColumnIndex(TableTurnNews.ContributorId));
					
					String Gold = cursor.getString(cursor.getColumnIndex(TableTurnNews.Gold));
					String  AuthorityGroup = cursor.getString(cursor.getColumnIndex(TableTurnNews.AuthorityGroup));
					String  DetailUrl = cursor.getString(cursor.getColumnIndex(TableTurnNews.DetailUrl));
					String ShareUrl = cursor.getString(cursor.getColumnIndex(TableTurnNews.ShareUrl));
					int PublishMethod= cursor.getInt(cursor.getColumnIndex(TableTurnNews.PublishMethod));
					dto.setNewsId(newsId);
					dto.setHotSpotPhoto(newsPhoto);
					dto.setNewsTitle(title);
					dto.setNewsUrl(newsUrl);
					dto.setContent(Content);
					dto.setImageUrl(ImageUrl);
					dto.setURL(URL);
					dto.setADId(ADId);
					dto.setContributorId(ContributorId);
					dto.setGold(Gold);
					dto.setAuthorityGroup(AuthorityGroup);
					dto.setDetailUrl(DetailUrl);
					dto.setShareUrl(ShareUrl);
					dto.setPublishMethod(PublishMethod);
					hots.add(dto);
				}
			}

		} finally {
			// The finally block closes the cursor even when reading a row throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return hots;
	}

	/**
	 * 更新或保存热点新闻
	 * 
	 * @param hotSpotNewss
	 * @param partId
	 */
	public synchronized void insertHotNewsIntoPart(
			List<TurnViewNewsDTO> hotSpotNewss, String partId) {
		// The method is synchronized on this instance, so two saves through the singleton cannot
		// interleave their delete and insert steps.
		SQLiteDatabase db = getDb();
		// Old rows are removed before the list is checked and outside the transaction, so a null
		// or empty list simply clears the part.
		try {
			// table,whereClause,whereArgs
			db.delete(TableTurnNews.tableName, TableTurnNews.partId + " = ? ",
					new String[] { partId });
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hotSpotNewss == null || hotSpotNewss.size() == 0) {
			return;
		}
		// 开启事务
		db.beginTransaction();
		try {

			// 插入数据
			ContentValues values;
			for (TurnViewNewsDTO dto : hotSpotNewss) {
				String newsId = dto.getNewsId();
				// Nil-UUID items are ads spliced in by ADsArrangementManager and are skipped; the
				// comparison ignores case.
				if (!Constants.NULL_UUID.equalsIgnoreCase(newsId)) {
					values = bulidHotNewsValues(dto, partId);
					db.insert(TableTurnNews.tableName, null, values);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a caught insert failure, so rows inserted before the failure are
		// committed.
		db.setTransactionSuccessful();
		// 结束事务
		db.endTransaction();
	}

	/**
	 * 删除partId分类热点新闻
	 * 
	 * @param partId
	 */
	public void deleteHotNewsByPartId(String partId) {
		// Unlike the save path, a failure here is not caught and reaches the caller.
		SQLiteDatabase db = getDb();
		// table,whereClause,whereArgs
		db.delete(TableTurnNews.tableName, TableTurnNews.partId + " = ? ",
				new String[] { partId });
	}

	/**
	 * Maps an item to a row for one part. The item's news image URL fills newsPhoto, which is read
	 * back as the hot-spot photo.
	 */
	private ContentValues bulidHotNewsValues(TurnViewNewsDTO dto, String partId) {
		ContentValues values = new ContentValues();
		values.put(TableTurnNews.newsId, dto.getNewsId());
		values.put(TableTurnNews.newsPhoto, dto.getNewsImageUrl());
		values.put(TableTurnNews.newsUrl, dto.getNewsUrl());
		values.put(TableTurnNews.partId, partId);
		values.put(TableTurnNews.title, dto.getNewsTitle());
		values.put(TableTurnNews.Content, dto.getContent());
		values.put(TableTurnNews.ImageUrl, dto.getImageUrl());
		values.put(TableTurnNews.URL, dto.getURL());
		values.put(TableTurnNews.ADId, dto.getADId());
		values.put(TableTurnNews.ContributorId, dto.getContributorId());
		values.put(TableTurnNews.newsState, dto.getNewsState());
		values.put(TableTurnNews.Gold, dto.getGold());
		values.put(TableTurnNews.AuthorityGroup, dto.getAuthorityGroup());
		values.put(TableTurnNews.DetailUrl, dto.getDetailUrl());
		values.put(TableTurnNews.ShareUrl, dto.getShareUrl());
		values.put(TableTurnNews.PublishMethod, dto.getPublishMethod());
		

		return values;
	}

}
