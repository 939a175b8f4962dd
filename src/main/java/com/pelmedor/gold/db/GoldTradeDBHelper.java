/*
 * Caches a user's trade history in two SQLite tables: monthly income and outcome totals, and
 * single trades. Both are keyed by user id and a month string. Every month key comes from
 * getTimeYearAndMonth. insertMonth parses the given month with stringDateToLong and formats it
 * again, and insertTradeDetail derives the month from each trade's time, so keys always compare
 * equal. For example, month "03" and month "3" both become "3". Reads filter by user and month and
 * return the newest first. One helper serves the whole app, and every data method synchronizes on
 * it.
 */
package com.pelmedor.gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelmedor.gold.dto.TradeDetailDTO;
import com.pelmedor.gold.dto.TradeMonthDetailDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 交易收支的本地缓存：按用户保存月汇总和交易明细，月份统一为 "yyyy-M"
 */
public class GoldTradeDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gold_trade.db";
	private static final int DB_VERSION = 1;
	/**
	 * A single M means no zero padding, so month 3 formats as "3". Parsing with this pattern still
	 * accepts a padded "03".
	 */
	private static final String MONTH_PATTERN = "yyyy-M";

	private static final String TABLE_MONTH = "trade_month";
	private static final String TABLE_DETAIL = "trade_detail";
	private static final String USER_ID = "user_id";
	private static final String MONTH = "month";
	private static final String MONTH_TIME = "month_time";
	private static final String INCOME = "income";
	private static final String OUTCOME = "outcome";
	private static final String TIME = "time";
	private static final String GOLD = "gold";
	private static final String OTHER_SIDE = "other_side";
	private static final String DESCRIPTION = "description";

	private static GoldTradeDBHelper dbHelper;

	private GoldTradeDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Stores the application context rather than the caller's, so the shared helper holds no
	 * reference to a short-lived component.
	 */
	public static synchronized GoldTradeDBHelper getdbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new GoldTradeDBHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_MONTH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ USER_ID + " TEXT, " + MONTH + " TEXT, " + MONTH_TIME + " INTEGER, "
				+ INCOME + " INTEGER, " + OUTCOME + " INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_DETAIL + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ USER_ID + " TEXT, " + MONTH + " TEXT, " + TIME + " INTEGER, "
				+ GOLD + " INTEGER, " + OTHER_SIDE + " TEXT, " + DESCRIPTION + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops both tables and recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MONTH);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAIL);
		onCreate(db);
	}

	/** "yyyy-M"(或 "yyyy-MM")月份转为该月第一天的时间，无法解析时返回 0 */
	public static long stringDateToLong(String month) {
		try {
			// SimpleDateFormat is not thread-safe, so a new instance per call lets these static
			// helpers run from any thread.
			return new SimpleDateFormat(MONTH_PATTERN).parse(month).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 时间所在的月份，"yyyy-M" */
	public static String getTimeYearAndMonth(long time) {
		// Uses the device's default time zone. The same instant can therefore fall into different
		// months on devices set to different zones.
		return new SimpleDateFormat(MONTH_PATTERN).format(new Date(time));
	}

	/** 清空全部缓存 */
	public synchronized void clearDatabase() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_MONTH, null, null);
		db.delete(TABLE_DETAIL, null, null);
	}

	/** 保存月汇总，已有的同月记录被替换 */
	public synchronized void insertMonth(List<TradeMonthDetailDTO> months, String userId) {
		if (months == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (TradeMonthDetailDTO dto : months) {
				// An unparseable month gives 0. The row is then filed under whatever month time 0
				// falls in locally.
				long monthTime = stringDateToLong(dto.getM_Item1());
				String month = getTimeYearAndMonth(monthTime);
				// Deleting before inserting keeps at most one row per user and month. If the same
				// month appears twice in one list, the later entry wins.
				db.delete(TABLE_MONTH, USER_ID + " = ? AND " + MONTH + " = ?", new String[] { userId, month });
				ContentValues values = new ContentValues();
				values.put(USER_ID, userId);
				values.put(MONTH, month);
				// month_time is the sort key for getTradeMonths. Sorting the text month would put
				// month 10 before month 9.
				values.put(MONTH_TIME, monthTime);
				values.put(INCOME, dto.getM_Item2());
				values.put(OUTCOME, dto.getM_Item3());
				db.insert(TABLE_MONTH, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 用户缓存的月汇总，新的月份在前 */
	public synchronized List<TradeMonthDetailDTO> getTradeMonths(String userId) {
		List<TradeMonthDetailDTO> list = new ArrayList<TradeMonthDetailDTO>();
		Cursor cursor = getReadableDatabase().query(TABLE_MONTH, null, USER_ID + " = ?", new String[] { userId },
				null, null, MONTH_TIME + " DESC");
		try {
			while (cursor.moveToNext()) {
				TradeMonthDetailDTO dto = new TradeMonthDetailDTO();
				dto.setM_Item1(cursor.getString(cursor.getColumnIndex(MONTH)));
				dto.setM_Item2(cursor.getLong(cursor.getColumnIndex(INCOME)));
				dto.setM_Item3(cursor.getLong(cursor.getColumnIndex(OUTCOME)));
				list.add(dto);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 保存交易明细，月份取自交易时间 */
	public synchronized void insertTradeDetail(List<TradeDetailDTO> trades, String userId) {
		if (trades == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (TradeDetailDTO dto : trades) {
				// A trade with no time is stored with time 0 and filed under the local month of
				// that instant.
				long time = dto.getTime() == null ? 0 : dto.getTime().getTime();
				ContentValues values = new ContentValues();
				values.put(USER_ID, userId);
				values.put(MONTH, getTimeYearAndMonth(time));
				values.put(TIME, time);
				values.put(GOLD, dto.getGold());
				values.put(OTHER_SIDE, dto.getOtherSide());
				values.put(DESCRIPTION, dto.getDescription());
				// Rows are only appended. Saving the same trades again stores them twice unless
				// that month was first cleared with deleteTradeDetailOnHead.
				db.insert(TABLE_DETAIL, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 删除用户某月("yyyy-M")的全部明细 */
	public synchronized void deleteTradeDetailOnHead(String month, String userId) {
		// month must already be unpadded, as getTimeYearAndMonth produces it. A padded month such
		// as "03" matches no rows.
		getWritableDatabase().delete(TABLE_DETAIL, USER_ID + " = ? AND " + MONTH + " = ?", new String[] { userId, month });
	}

	/** 用户在 time 所在月份的交易明细，新的在前 */
	public synchronized List<TradeDetailDTO> getTradeDetails(long time, String userId) {
		List<TradeDetailDTO> list = new ArrayList<TradeDetailDTO>();
		// time may be any instant inside the wanted month. It is reduced to its month key, so
		// every instant in that month selects the same rows.
		Cursor cursor = getReadableDatabase().query(TABLE_DETAIL, null, USER_ID + " = ? AND " + MONTH + " = ?",
				new String[] { userId, getTimeYearAndMonth(time) }, null, null, TIME + " DESC");
		try {
			while (cursor.moveToNext()) {
				TradeDetailDTO dto = new TradeDetailDTO();
				// TIME holds epoch milliseconds, so a trade saved without a time reads back as the
				// epoch.
				dto.setTime(new Date(cursor.getLong(cursor.getColumnIndex(TIME))));
				dto.setGold(cursor.getLong(cursor.getColumnIndex(GOLD)));
				dto.setOtherSide(cursor.getString(cursor.getColumnIndex(OTHER_SIDE)));
				dto.setDescription(cursor.getString(cursor.getColumnIndex(DESCRIPTION)));
				list.add(dto);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
