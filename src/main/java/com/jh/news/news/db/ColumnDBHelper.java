/*
 * Caches the home page's column list in its own SQLite database and saves each column's news
 * through NewsDBHelper. insertReturnNews runs its writes one at a time on a single-thread
 * executor, in the order they were submitted. shutdown drops any writes still pending, and the
 * next insert creates a new executor. Both helpers are process-wide singletons built on the
 * application context.
 */
package com.jh.news.news.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnPartDTO;
import com.jh.news.news.model.ReturnPartListDTO;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地缓存的栏目（首页栏目）；栏目的新闻存入 NewsDBHelper。写库在单线程池中执行。
 */
public class ColumnDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "column.db";
	private static final String TABLE_COLUMNS = "column_news";
	private static ColumnDBHelper mInstance;
	private ExecutorService mThreadPool;

	private ColumnDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized ColumnDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new ColumnDBHelper(AppSystem.getInstance().getContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_COLUMNS + " ("
				+ "partId varchar(100),partName varchar(100),logo varchar(512),"
				+ "time bigint,paperId varchar(100));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table only holds cached data, so an upgrade drops it and recreates it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_COLUMNS);
		onCreate(db);
	}

	/**
	 * 首页数据入库：清空旧栏目，先写各栏目的新闻，再写栏目。
	 */
	public void insertReturnNews(final ReturnPartListDTO returnPartListDTO, final String paperId) {
		getmThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase database = getWritableDatabase();
				database.beginTransaction();
				try {
					// All earlier column rows are removed first, so after a successful run the
					// table holds exactly the columns of this list. With a null list or a null
					// part list the table ends up empty.
					database.delete(TABLE_COLUMNS, null, null);
					if (returnPartListDTO != null && returnPartListDTO.getPartList() != null) {
						for (ReturnPartDTO partDTO : returnPartListDTO.getPartList()) {
							if (partDTO.getColumNews() != null) {
								for (ReturnNewsDTO newsDTO : partDTO.getColumNews()) {
									// News rows go to NewsDBHelper's separate database, which
									// commits each row by itself. They are not rolled back if this
									// transaction fails.
									NewsDBHelper.getInstance().insert(newsDTO, partDTO.getPartId());
								}
							}
							database.execSQL("insert into " + TABLE_COLUMNS
									+ "(partId,partName,logo,time,paperId) values (?,?,?,?,?)",
									new Object[] { partDTO.getPartId(), partDTO.getPartName(),
											partDTO.getLogo(), System.currentTimeMillis(), paperId });
						}
					}
					database.setTransactionSuccessful();
				} finally {
					// If an insert throws, setTransactionSuccessful is skipped and endTransaction
					// rolls back the delete, so the previous columns stay.
					database.endTransaction();
				}
			}
		});
	}

	/**
	 * 删除栏目
	 */
	public void delete(ReturnPartDTO partDTO) {
		getWritableDatabase().delete(TABLE_COLUMNS, "partId = ?",
				new String[] { partDTO.getPartId() });
	}

	private synchronized ExecutorService getmThreadPool() {
		// A pool stopped by shutdown is replaced here, so later writes still run.
		if (mThreadPool == null || mThreadPool.isShutdown()) {
			mThreadPool = Executors.newSingleThreadExecutor();
		}
		return mThreadPool;
	}

	/**
	 * 停止写库线程（未执行的写入被丢弃）
	 */
	public void shutdown() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
		}
	}

}
