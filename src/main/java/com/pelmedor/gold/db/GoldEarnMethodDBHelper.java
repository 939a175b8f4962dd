/*
 * Keeps the gold-earning items in a local SQLite table so they can be shown without a network. One
 * helper is created lazily and shared. insertItems swaps the whole table for the newest list.
 * Reads rebuild GoldTupleDTO objects, with the code, name, icon and url columns mapping one-to-one
 * onto M_Item1 to M_Item4. Every data method synchronizes on the single instance, so writes and
 * reads never interleave.
 */
package com.pelmedor.gold.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.app.application.AppSystem;
import com.pelmedor.gold.dto.GoldTupleDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚金币项的本地缓存(无网络时显示)
 */
public class GoldEarnMethodDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gold_earn_method.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "earn_method";
	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String ICON = "icon";
	private static final String URL = "url";

	private static GoldEarnMethodDBHelper dbHelper;

	private GoldEarnMethodDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Lazy singleton. The context is taken from AppSystem on the first call only.
	 */
	public static synchronized GoldEarnMethodDBHelper getInstance() {
		if (dbHelper == null) {
			dbHelper = new GoldEarnMethodDBHelper(AppSystem.getInstance().getContext());
		}
		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CODE + " TEXT, " + NAME + " TEXT, " + ICON + " TEXT, " + URL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the cached rows and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/** 用新取到的列表替换缓存 */
	public synchronized void insertItems(List<GoldTupleDTO> items) {
		if (items == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// The delete and all inserts share one transaction. If an exception is thrown partway,
		// endTransaction runs without setTransactionSuccessful and the previous rows stay.
		db.beginTransaction();
		try {
			db.delete(TABLE, null, null);
			for (GoldTupleDTO item : items) {
				ContentValues values = new ContentValues();
				values.put(CODE, item.getM_Item1());
				values.put(NAME, item.getM_Item2());
				values.put(ICON, item.getM_Item3());
				values.put(URL, item.getM_Item4());
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 全部缓存的赚金币项 */
	public synchronized List<GoldTupleDTO> getAllWebApp() {
		List<GoldTupleDTO> list = new ArrayList<GoldTupleDTO>();
		// Ordering by _id returns the items in the order insertItems wrote them.
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				list.add(readItem(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 按应用code查找，没有时返回 null */
	public synchronized GoldTupleDTO getWebAppByAppCode(String code) {
		// The code column has no unique constraint and the query has no ORDER BY. When codes
		// repeat, which matching row comes first is not fixed by this query.
		Cursor cursor = getReadableDatabase().query(TABLE, null, CODE + " = ?", new String[] { code }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				return readItem(cursor);
			}
		} finally {
			cursor.close();
		}
		return null;
	}

	/**
	 * Columns are looked up by name, so this works for any cursor that selects all columns of the
	 * table.
	 */
	private GoldTupleDTO readItem(Cursor cursor) {
		GoldTupleDTO dto = new GoldTupleDTO();
		dto.setM_Item1(cursor.getString(cursor.getColumnIndex(CODE)));
		dto.setM_Item2(cursor.getString(cursor.getColumnIndex(NAME)));
		dto.setM_Item3(cursor.getString(cursor.getColumnIndex(ICON)));
		dto.setM_Item4(cursor.getString(cursor.getColumnIndex(URL)));
		return dto;
	}
}
