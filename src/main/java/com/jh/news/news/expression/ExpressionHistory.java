/*
 * Records which expressions the user actually sent. saveTempExpressionHistory holds picks in
 * memory until saveExpressionHistory receives the sent text. Only picks still found in that text
 * reach the database, one row per image name together with its last-use time. getExpressionHistory
 * reads back up to MAX_COUNT of them, newest first, as two parallel lists.
 */
package com.jh.news.news.expression;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情输入历史：输入时选中的表情先暂存，评论发出时把正文中仍然包含的表情存入历史库。
 * 历史按最近使用排序，最多取一页（24个）。图片按资源名保存。
 */
public class ExpressionHistory {

	private static final String DB_NAME = "expressionhistory.db";
	private static final String TABLE_NAME = "expression_history";
	private static final int MAX_COUNT = 24;

	private Resources resources;
	private String packageName;
	private HistoryDBHelper dbHelper;
	/**
	 * 暂存：表情文字 -> 图片id
	 */
	private HashMap<String, Integer> tempExpressionHistory = new HashMap<String, Integer>();

	public ExpressionHistory(Context context) {
		resources = context.getResources();
		packageName = context.getPackageName();
		dbHelper = new HistoryDBHelper(context);
	}

	/**
	 * Picking the same text again overwrites its image id.
	 */
	public void saveTempExpressionHistory(String expression, int imgid) {
		tempExpressionHistory.put(expression, imgid);
	}

	/**
	 * 保存表情输入历史
	 *
	 * @param msg 发出的消息内容
	 */
	public void saveExpressionHistory(String msg) {
		// When the text is empty, the pending picks are kept for the next send.
		if (TextUtils.isEmpty(msg) || tempExpressionHistory.isEmpty()) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (Map.Entry<String, Integer> entry : tempExpressionHistory.entrySet()) {
			// Picks that were removed from the text before sending are dropped, not stored.
			if (msg.contains(entry.getKey())) {
				ContentValues values = new ContentValues();
				// Storing the resource entry name instead of the int id keeps the history usable
				// if resource ids change between builds.
				values.put("imgname", resources.getResourceEntryName(entry.getValue()));
				values.put("strname", entry.getKey());
				values.put("usedtime", System.currentTimeMillis());
				// imgname is the primary key, so replace refreshes usedtime on an existing row
				// instead of adding a duplicate.
				db.replace(TABLE_NAME, null, values);
			}
		}
		tempExpressionHistory.clear();
	}

	/**
	 * @return [表情文字列表, 图片id列表]，最近使用的在前
	 */
	public Object[] getExpressionHistory() {
		List<String> strs = new ArrayList<String>();
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME,
				new String[] { "imgname", "strname" }, null, null, null, null,
				"usedtime desc", String.valueOf(MAX_COUNT));
		try {
			while (cursor.moveToNext()) {
				// Names that no longer resolve to a drawable give 0 and are skipped. Their text is
				// skipped too, so both lists stay aligned, and the result may hold fewer than
				// MAX_COUNT entries.
				int id = resources.getIdentifier(cursor.getString(0), "drawable", packageName);
				if (id != 0) {
					ids.add(id);
					strs.add(cursor.getString(1));
				}
			}
		} finally {
			cursor.close();
		}
		return new Object[] { strs, ids };
	}

	private static class HistoryDBHelper extends SQLiteOpenHelper {

		HistoryDBHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
					+ " (imgname varchar(100) primary key, strname nvarchar(20), usedtime bigint)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
