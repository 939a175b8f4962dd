/*
 * Caches the income ranking in its own SQLite database. add4Batch only appends rows, so replacing
 * the list means calling cleardb first. getListInfo reads the rows back sorted by rank.
 */
package com.pelmedor.gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmedor.gold.dto.UserIncomeDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入排行榜的本地缓存
 */
public class RankDao {
	private static final String DB_NAME = "gold_rank.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "income_rank";
	private static final String RANK = "rank";
	private static final String USER_NAME = "user_name";
	private static final String TOTAL_INCOME = "total_income";
	private static final String RANK_TREND = "rank_trend";

	private RankDBHelper dbHelper;

	/**
	 * Each instance builds its own helper. This class has no shared instance and none of its
	 * methods is synchronized.
	 */
	public RankDao(Context context) {
		dbHelper = new RankDBHelper(context);
	}

	/** 清空缓存 */
	public void cleardb() {
		dbHelper.getWritableDatabase().delete(TABLE, null, null);
	}

	/** 批量写入 */
	public void add4Batch(List<UserIncomeDTO> incomes) {
		if (incomes == null) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// All rows go into one transaction, so an exception thrown mid-loop leaves none of them
		// written.
		db.beginTransaction();
		try {
			for (UserIncomeDTO income : incomes) {
				ContentValues values = new ContentValues();
				values.put(RANK, income.getRank());
				values.put(USER_NAME, income.getUserName());
				values.put(TOTAL_INCOME, income.getTotalIncome());
				values.put(RANK_TREND, income.getRankTrend());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 按名次读出缓存 */
	public List<UserIncomeDTO> getListInfo() {
		List<UserIncomeDTO> list = new ArrayList<UserIncomeDTO>();
		// Sorted by rank, ascending. Rows with equal rank come back in no fixed order.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, RANK);
		try {
			while (cursor.moveToNext()) {
				UserIncomeDTO dto = new UserIncomeDTO();
				dto.setRank(cursor.getInt(cursor.getColumnIndex(RANK)));
				dto.setUserName(cursor.getString(cursor.getColumnIndex(USER_NAME)));
				dto.setTotalIncome(cursor.getLong(cursor.getColumnIndex(TOTAL_INCOME)));
				dto.setRankTrend(cursor.getInt(cursor.getColumnIndex(RANK_TREND)));
				list.add(dto);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * A static nested helper that uses the outer class's constants. On a version change it drops
	 * the table and recreates it.
	 */
	private static class RankDBHelper extends SQLiteOpenHelper {

		RankDBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ RANK + " INTEGER, " + USER_NAME + " TEXT, " + TOTAL_INCOME + " INTEGER, " + RANK_TREND + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
