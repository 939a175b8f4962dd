/*
 * Opens the app's single SQLite cache database and hands table creation and upgrades to the DAO
 * classes. getInstance builds one shared helper on its first call, then opens a writable database,
 * which makes SQLiteOpenHelper run onCreate or onUpgrade, and then turns on foreign-key
 * enforcement. onCreate and onUpgrade forward to each DAO's static tableCreate or tableUpdate in a
 * fixed order.
 */
package com.jh.ssquare.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CircleSQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * 数据库的版本，在第一次创建和版本升级的时候用
	 */
	public static final int DATABASE_VERSION = 2;
	/**
	 * 数据库的名称
	 */
	public static final String DATABASE_NAME = "jhcircledb";

	private static CircleSQLiteOpenHelper helper;

	/**
	 * Only the context from the first call is kept; later calls return the same helper whatever
	 * context they pass.
	 */
	public static CircleSQLiteOpenHelper getInstance(Context context) {
		if (helper == null) {
			helper = new CircleSQLiteOpenHelper(context);
			// 打开数据库的外键约束
			SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
			sqLiteDatabase.execSQL("PRAGMA foreign_keys=ON;");
		}
		return helper;
	}

	private CircleSQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		tableCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		tableUpdate(db, oldVersion);
	}
	
	/**
	 * 
	* @Description: 创建表操作
	* @param db 数据库
	* @return void
	 */
	private void tableCreate(SQLiteDatabase db) {
		ActivitysDAO.tableCreate(db);
		CirclesDAO.tableCreate(db);
		CommentsDAO.tableCreate(db);
		HotDatasDAO.tableCreate(db);
		HotTopicsDAO.tableCreate(db);
		PraisesDAO.tableCreate(db);
		NoticeTopicsDAO.tableCreate(db);
	}
	
	/**
	 * 
	* @Description: 更新数据库操作
	* @param db 数据库
	* @param oldVersion 旧版本
	* @return void
	 */
	private void tableUpdate(SQLiteDatabase db, int oldVersion) {
		ActivitysDAO.tableUpdate(db, oldVersion);
		CirclesDAO.tableUpdate(db, oldVersion);
		CommentsDAO.tableUpdate(db, oldVersion);
		HotDatasDAO.tableUpdate(db, oldVersion);
		HotTopicsDAO.tableUpdate(db, oldVersion);
		PraisesDAO.tableUpdate(db, oldVersion);
		NoticeTopicsDAO.tableUpdate(db, oldVersion);
		
	}
}
