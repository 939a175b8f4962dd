/*
 * Caches column news in its own SQLite database, one row per news id, tagged with the partId of
 * the column it was last saved under. insert replaces any row with the same id inside one
 * transaction, trims the stored summary to INSERTSUBSTRING characters and stores missing dates as
 * 0. delete clears one column and deleteAllNews clears everything. All writes run on the caller's
 * thread.
 */
package com.jh.news.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.news.news.model.ReturnNewsDTO;

/**
 * 本地缓存的栏目新闻列表，每行一条新闻，记录所属栏目(partId)。
 */
public class NewsDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "newslist.db";
	private static final String TABLE_NEWS = "newslist";
	/**
	 * 摘要最多保存的字数
	 */
	private static final int INSERTSUBSTRING = 200;
	private static NewsDBHelper mInstance;

	private NewsDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized NewsDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new NewsDBHelper(AppSystem.getInstance().getContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NEWS
				+ " (status int(10),newsId varchar(50),newsPhoto varchar(512),newsUrl varchar(512),"
				+ "title varchar(256),time bigint,content varchar(500),commentCount int(10),"
				+ "favoriteCount int(10),praisesCount int(10),viewCount int(10),partId varchar(100),"
				+ "createDate bigint,modifyDate bigint,onTop int(10));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cached rows are dropped on upgrade and the table is recreated empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
		onCreate(db);
	}

	/**
	 * 删除所有列表新闻
	 */
	public void deleteAllNews() {
		getWritableDatabase().delete(TABLE_NEWS, null, null);
	}

	/**
	 * 删除一个栏目的新闻
	 */
	public void delete(String partId) {
		getWritableDatabase().delete(TABLE_NEWS, "partId = ?", new String[] { partId });
	}

	/**
	 * 保存一条新闻到栏目下；同一新闻只保留一行（最后写入的栏目）。
	 */
	public void insert(ReturnNewsDTO news, String partId) {
		// A null news is ignored and the table is left unchanged.
		if (news == null) {
			return;
		}
		String abstractContent = "";
		if (!TextUtils.isEmpty(news.getContent())) {
			// Example: content of 350 characters keeps its first 200. Null or empty content is
			// stored as an empty string.
			abstractContent = news.getContent().length() > INSERTSUBSTRING ? news
					.getContent().substring(0, INSERTSUBSTRING) : news.getContent();
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting by newsId before inserting keeps at most one row per news id. Both steps
			// share the transaction, so a failed insert restores the old row.
			db.delete(TABLE_NEWS, "newsId = ?", new String[] { String.valueOf(news.getNewsId()) });
			// The column list and the value array must stay in the same order; newsUrl comes
			// before newsPhoto in both. The time column is the moment of caching, not a date of
			// the news.
			db.execSQL("insert into " + TABLE_NEWS
					+ " (status,newsId,newsUrl,newsPhoto,title,time,content,commentCount,favoriteCount,"
					+ "praisesCount,viewCount,partId,createDate,modifyDate,onTop) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { news.getStatus(), news.getNewsId(), news.getNewsUrlNew(),
							news.getNewsPhoto(), news.getTitle(), System.currentTimeMillis(),
							abstractContent, news.getCommentCount(), news.getFavoriteCount(),
							news.getPraisesCount(), news.getViewCount(), partId,
							news.getCreatedDate() == null ? 0 : news.getCreatedDate().getTime(),
							news.getModifiedOn() == null ? 0 : news.getModifiedOn().getTime(),
							news.getOnTop() });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

}
