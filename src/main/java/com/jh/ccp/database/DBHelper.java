/*
 * Opens the app's SQLite database through a single shared helper. It creates five tables on a
 * fresh install and adds columns on upgrade. The constructor opens the database at once, falling
 * back to getReadableDatabase if opening for writing throws, and exposes it through the public mDB
 * field. Upgrades ignore the version numbers: each bump replays the whole list from
 * UpdateTableColumn.setNewColumns and adds every listed column its table lacks. The table DDL is
 * built by string concatenation on the CREATE prefix.
 */
package com.jh.ccp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.ccp.bean.UpdateTableColumn;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

	// 数据库版本号
	private static final int DB_VERSION = 19;
	// 数据库名称
	private static final String DB_NAME = "ccp.db";
	/**
	 * IF NOT EXISTS lets onCreate run without failing when some of the tables already exist in the
	 * file.
	 */
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
	private static final String ALTER = "ALTER TABLE ";
	private static DBHelper mInstance = null;
	/**
	 * Passed to UpdateTableColumn.setNewColumns when the upgrade column list is built.
	 */
	private Context con;
	/**
	 * The connection opened in the constructor; callers reach the database through this field.
	 */
	public SQLiteDatabase mDB = null;

	private DBHelper(Context context) throws SQLiteException {
		super(context, DB_NAME, null, DB_VERSION);
		this.con = context;
		try {
			// Opening here triggers onCreate or onUpgrade as needed, so getInstance hands back a
			// helper whose schema has already been set up.
			mDB = getWritableDatabase();
		} catch (Exception e) {
			mDB = getReadableDatabase();
		}
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls ignore their
	 * Context and return the first instance.
	 */
	public static synchronized DBHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}

		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// On a fresh install only onCreate runs, not onUpgrade, so every column a new install
		// needs must appear in these create statements.
		db.execSQL(createUserInfo());
		db.execSQL(createDept());
		db.execSQL(creatChatContent());
		db.execSQL(createMesSummary());
		db.execSQL(createGroupList());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are unused; the existence check makes the upgrade repeatable,
		// so any older version ends with the same columns.
		dbUpgrade(db);
	}

	private void dbUpgrade(SQLiteDatabase db) {
		List<String> temps = new ArrayList<String>();
		List<UpdateTableColumn> cols = UpdateTableColumn.setNewColumns(con);
		for (UpdateTableColumn col : cols) {
			// getColumn is the bare name used for the existence check, while getNewColumn supplies
			// the text after ADD COLUMN. For example, a column that chat_content already has is
			// skipped; otherwise ALTER TABLE chat_content ADD COLUMN plus getNewColumn() is
			// executed.
			if (!checkColumnExist(db, col.getTable(), col.getColumn())) {
				String tabSql = ALTER + col.getTable() + " ADD COLUMN "
						+ col.getNewColumn();
				db.execSQL(tabSql);
			}
		}
	}

	private boolean checkColumnExist(SQLiteDatabase db, String tabName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// 查询空结果集，仅用于获取该表的列信息
			cursor = db.rawQuery("SELECT * FROM " + tabName + " LIMIT 0", null);
			// getColumnIndex returns -1 for an unknown column. A missing table makes rawQuery
			// throw; the exception is printed and the column is reported as absent.
			if (cursor != null && -1 != cursor.getColumnIndex(columnName)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * 查询 select * from table where 1=1 where
	 */
	public String selectSql(String tableName, String where) {
		// The constant 1=1 lets where be empty or a run of clauses each starting with and. For
		// example, selectSql("dept", "and deptId='5'") gives select * from dept where 1=1 and
		// deptId='5'.
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(tableName).append(" where 1=1 ")
				.append(where);

		return sql.toString();
	}

	/**
	 * 创建用户信息表
	 */
	private String createUserInfo() {
		StringBuffer sql = new StringBuffer();
		// Every column fragment ends with a comma and space except the last one, starMark, so the
		// list closes cleanly before the parenthesis; adding a column after it means moving that
		// comma.
		sql.append(CREATE).append("userInfo")
				.append("(");
		sql.append("ownerId").append(
				" VARCHAR NOT NULL, ");

		sql.append("userId").append(
				" VARCHAR NOT NULL, ");
		sql.append("employeeId").append(
				" VARCHAR NOT NULL, ");
		sql.append("name").append(
				" VARCHAR, ");
		sql.append("loginAccount").append(
				" VARCHAR, ");
		sql.append("headerIcon").append(
				" VARCHAR, ");

		sql.append("deptId").append(
				" VARCHAR NOT NULL, ");
		sql.append("deptName").append(
				" VARCHAR, ");
		sql.append("positionId").append(
				" VARCHAR NOT NULL, ");
		sql.append("positionName").append(
				" VARCHAR, ");
		sql.append("gender").append(
				" VARCHAR, ");
		sql.append("signature").append(
				" VARCHAR, ");
		sql.append("telPhone").append(
				" VARCHAR, ");
		sql.append("companyPhone").append(
				" VARCHAR, ");
		sql.append("email").append(
				" VARCHAR, ");
		sql.append("sort").append(
				" VARCHAR, ");
		sql.append("lastUpdatedTime").append(
				" VARCHAR, ");

		sql.append("isEnable").append(
				" INTEGER, ");
		sql.append("companyPhoneVisibility")
				.append(" INTEGER, ");
		sql.append("telPhoneVisibility")
				.append(" INTEGER, ");
		sql.append("sortLetters").append(
				" VARCHAR, ");
		sql.append("pinYin").append(
				" VARCHAR, ");
		sql.append("starMark").append(
				" INTEGER ");

		sql.append(")");
		return sql.toString();
	}

	/**
	 * 创建部门信息表
	 */
	private String createDept() {
		StringBuffer sql = new StringBuffer();
		sql.append(CREATE).append("dept")
				.append("(");
		sql.append("deptId").append(
				" VARCHAR NOT NULL, ");
		sql.append("deptName").append(
				" VARCHAR NOT NULL, ");
		sql.append("parent_id").append(
				" VARCHAR NOT NULL, ");
		sql.append("sort_number").append(
				" VARCHAR ");
		sql.append(")");
		return sql.toString();
	}

	/**
	 * 创建消息表
	 */
	private String creatChatContent() {
		StringBuffer sql = new StringBuffer();
		// No primary key or unique constraint is declared, so the schema does not reject rows with
		// a repeated mesid.
		sql.append(CREATE)
				.append("chat_content")
				.append("(");
		sql.append("ownerid").append(" VARCHAR NOT NULL, ");
		sql.append("chatid").append(" VARCHAR NOT NULL, ");
		sql.append("fromid").append(" VARCHAR , ");
		sql.append("name").append(" VARCHAR, ");
		sql.append("url").append(" VARCHAR, ");
		sql.append("content").append(" VARCHAR, ");
		sql.append("thumbnail").append(" VARCHAR, ");
		sql.append("localpath").append(" VARCHAR, ");
		sql.append("mesid").append(" VARCHAR, ");
		sql.append("duration").append(" INTEGER, ");
		sql.append("totalsize").append(" INTEGER, ");
		sql.append("progress").append(" INTEGER, ");
		sql.append("date").append(" INTEGER, ");
		sql.append("localtime").append(" INTEGER, ");
		sql.append("isfail").append(" INTEGER, ");
		sql.append("issend").append(" INTEGER, ");
		sql.append("isread").append(" INTEGER, ");
		sql.append("chattype").append(" INTEGER, ");
		sql.append("filetype").append(" INTEGER ");

		sql.append(")");
		return sql.toString();

	}

	/**
	 * 创建消息摘要表
	 */
	private String createMesSummary() {
		StringBuffer sql = new StringBuffer();
		sql.append(CREATE)
		.append("message_summary")
		.append("(");
		sql.append("ownerid").append(" VARCHAR NOT NULL, ");
		sql.append("chatid").append(" VARCHAR NOT NULL, ");
		sql.append("fromid").append(" VARCHAR , ");
		sql.append("toptime").append(" VARCHAR, ");
		sql.append("date").append(" VARCHAR, ");
		sql.append("content").append(" VARCHAR, ");
		sql.append("filetype").append(" INTEGER, ");
		sql.append("chattype").append(" INTEGER, ");
		sql.append("istop").append(" INTEGER, ");
		sql.append("state").append(" INTEGER, ");
		sql.append("isRead").append(" INTEGER, ");
		sql.append("sceneType").append(" VARCHAR, ");
		sql.append("chatTitle").append(" VARCHAR, ");
		sql.append("count").append(" INTEGER ");
		sql.append(")");
		return sql.toString();

	}

	/**
	 * 创建群聊表
	 */
	private String createGroupList() {
		StringBuffer sql = new StringBuffer();
		sql.append(CREATE).append("group_list").append("(");
		sql.append("groupid").append(" VARCHAR NOT NULL, ");
		sql.append("ownerid").append(" VARCHAR NOT NULL, ");
		sql.append("groupname").append(" VARCHAR, ");
		sql.append("photourl").append(" VARCHAR, ");
		sql.append("managerid").append(" VARCHAR, ");
		sql.append("createTime").append(" INTEGER, ");
		sql.append("members").append(" TEXT , ");
		sql.append("isNameVisible").append(" INTEGER, ");
		// An insert that omits maxMembers gets 50; the other columns without a default get NULL.
		sql.append("maxMembers").append(" INTEGER default 50, ");
		sql.append("invalid").append(" INTEGER, ");
		sql.append("oftenUse").append(" INTEGER, ");
		sql.append("count").append(" INTEGER ");
		sql.append(")");
		return sql.toString();

	}

}
