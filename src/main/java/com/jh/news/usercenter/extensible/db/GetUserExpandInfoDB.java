/*
 * Opens the local SQLite file user_expand_info.db and creates its two tables: one for per-user
 * extension code and value rows, and one for per-user organisation contact details. Both DAO
 * classes reach the database through getInstance(context).getDb(), so one helper and one writable
 * SQLiteDatabase are shared across the process. Table and column names come from the
 * GetUserExpandInfoTable and GetUserOrgInfoTable constants, so changing a name there changes the
 * schema built here.
 */
package com.jh.news.usercenter.extensible.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GetUserExpandInfoDB extends SQLiteOpenHelper {

	private static String dbName = "user_expand_info.db";
	private String tableName = "expandinfo";
	private static GetUserExpandInfoDB instance;
	private static SQLiteDatabase db;
	private GetUserExpandInfoDB(Context context) {
		// Schema version 2; raising it makes the framework call onUpgrade when an existing file is
		// opened.
		super(context, dbName, null, 2);
	}
	
   public SQLiteDatabase getDb(){
	   // Opens the writable database on the first call and caches it in the static field, so every
	   // later caller gets the same handle.
	   if(db == null){
		   db = getWritableDatabase();
	   }
	   return db;
   }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		createForumTable(db);
		createUserOrgInfoTable(db);
		
	}
	
	public static  GetUserExpandInfoDB getInstance(Context context){
		if(instance == null){
			instance = new GetUserExpandInfoDB(context);
		}
		return instance;
	}

	private void createForumTable(SQLiteDatabase db) {
		//    userid      varchar(100)    用户ID
		//    Appid      varchar(100)   appId(frameId)
		//    Username     varchar(100)  用户名称
		//    usercode       varchar(100)   用户扩展信息的code
		//    uservalue      varchar(200)   用户扩展信息的值
		String createStr = "create table IF NOT EXISTS  " 
				+ GetUserExpandInfoTable.TABLE
				+ " ( "+ GetUserExpandInfoTable.USERID +" varchar(100), "
				+ GetUserExpandInfoTable.APPID+" varchar(100), "
				+ GetUserExpandInfoTable.USERNAME+" varchar(100), "
				+ GetUserExpandInfoTable.USERCODE+" varchar(100), "
				+ GetUserExpandInfoTable.USERVALUE+ " varchar(200)  "+  ") ";
		
		db.execSQL(createStr);
	}
	
	private void createUserOrgInfoTable(SQLiteDatabase db) {
		//    userid      varchar(100)    用户ID
		//    Appid      varchar(100)   appId(frameId)
		//    orgid     varchar(100)  组织ID
		//    employeeId    varchar(100)    员工编号
		//    usercompanyPhone       varchar(100)   用户员工电话
		//    usertelphone        varchar(100)  用户员工手机号
		//    useremail    varchar(100)  用户员工邮箱
		//    usersignature        varchar(200)  用户认证信息
		
		String createStr = "create table IF NOT EXISTS  " 
				+ GetUserOrgInfoTable.TABLE
				+ " ( "+ GetUserOrgInfoTable.USERID +" varchar(100), "
				+ GetUserOrgInfoTable.APPID+" varchar(100), "
				+ GetUserOrgInfoTable.ORGID+" varchar(100), "
				+ GetUserOrgInfoTable.EMPLOYEE_ID+" varchar(100), "
				+ GetUserOrgInfoTable.USERCOMPANYPHONE+" varchar(100), "
				+ GetUserOrgInfoTable.USERTELPHONE+" varchar(100), "
				+ GetUserOrgInfoTable.USEREMAIL+" varchar(100), "
				+ GetUserOrgInfoTable.USERSIGNATURE+ " varchar(200)  "+  ") ";
		
		db.execSQL(createStr);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both create statements use IF NOT EXISTS, so an upgrade keeps existing rows, only adds a
		// missing table and applies no column changes.
		createForumTable(db);
		createUserOrgInfoTable(db);
	}
}
