/*
 * Keeps each user's squares in square_table and maps rows to and from SquareDTO, with initValues
 * writing the columns, through one shared instance. Lookups and single deletes match on user_id
 * together with square_id. addAllSquare replaces a user's whole set of rows. None of the calls use
 * a transaction; every data method is synchronized on the instance, and exceptions are printed and
 * swallowed.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.SquareDTO;

import java.util.ArrayList;
import java.util.List;

public class SquareDBHelper extends ContactBaseHelper {

	/**
	 * Like the scene helper, this instance is created at class load and needs AppSystem's context
	 * ready by then.
	 */
	private static SquareDBHelper instance = new SquareDBHelper(AppSystem
			.getInstance().getContext());

	public static SquareDBHelper getInstance() {
		return instance;
	}

	private SquareDBHelper(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * 添加一个广场
	 */
	public synchronized void add(SquareDTO square) {
		// No duplicate check is made here; contains tells whether a user_id and square_id pair
		// already has a row.
		SQLiteDatabase db = getWritableDatabase();
		try {
			ContentValues values = initValues(square);
			db.insert("square_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某用户的一个广场
	 */
	public synchronized void del(String userID, String areaID) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String whereClause = "user_id=? and "
					+ "square_id=?";
			db.delete("square_table", whereClause, new String[] {
					userID, areaID });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本地数据库中某用户所有的广场
	 */
	public synchronized List<SquareDTO> getAllSquare(String userID) {
		// Only the id, name, url, welcome and description are read back; square_appid and user_id
		// are stored but left unset on the returned DTOs.
		List<SquareDTO> squareList = new ArrayList<SquareDTO>();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String[] selectionArgs = new String[] { userID };
			String sql = "select * from square_table"
					+ " where user_id = ? ";
			cursor = db.rawQuery(sql, selectionArgs);

			while (cursor.moveToNext()) {
				SquareDTO square = new SquareDTO();
				square.setSquareId(cursor.getString(cursor
						.getColumnIndex("square_id")));
				square.setSquareName(cursor.getString(cursor
						.getColumnIndex("square_name")));

				square.setHeadUrl(cursor.getString(cursor
						.getColumnIndex("square_url")));
				square.setWelcome(cursor.getString(cursor
						.getColumnIndex("square_wel")));
				square.setDescription(cursor.getString(cursor
						.getColumnIndex("square_des")));
				squareList.add(square);
			}
		} catch (Exception e) {
			// On an error, the rows read so far are returned, possibly none.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return squareList;
	}

	/**
	 * 用获取到的广场替换该用户原有的广场
	 */
	public synchronized void addAllSquare(List<SquareDTO> squareList) {
		// A null or empty list leaves the table unchanged. Only the first element's user is
		// cleared: a list holding squares of u1 and u2 deletes only u1's old rows and then inserts
		// both.
		if (squareList != null && squareList.size() > 0) {
			SQLiteDatabase db = getWritableDatabase();
			// The delete and the inserts are separate statements, so an exception partway through
			// leaves the old rows deleted and only the earlier new rows inserted.
			try {
				db.delete("square_table", "user_id=?",
						new String[]{squareList.get(0).getUserId()});
				for (SquareDTO s : squareList) {
					ContentValues values = initValues(s);
					db.insert("square_table", null, values);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化广场值的方法
	 */
	private ContentValues initValues(SquareDTO square) {
		ContentValues values = new ContentValues();
		values.put("user_id", square.getUserId());
		values.put("square_id", square.getSquareId());
		values.put("square_appid", square.getSquareAppId());
		values.put("square_name", square.getSquareName());
		values.put("square_url", square.getHeadUrl());
		values.put("square_wel", square.getWelcome());
		values.put("square_des", square.getDescription());
		return values;
	}

	/**
	 * 删除某用户所有的广场数据
	 */
	public synchronized void delAll(String userID) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.delete("square_table", "user_id=?",
					new String[]{userID});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断广场是否已经存在
	 */
	public synchronized boolean contains(SquareDTO square) {
		// Returns true only if some row matches both ids; a failed query returns false.
		SQLiteDatabase db = getWritableDatabase();
		boolean has = false;
		Cursor cursor = null;
		try {
			String selection = "user_id = ? and "
					+ "square_id = ?";
			String[] selectionArgs = new String[] { square.getUserId(),
					square.getSquareId() };
			cursor = db.query("square_table", null, selection,
					selectionArgs, null, null, null, null);
			if (cursor.getCount() > 0) {
				has = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;

	}
}
