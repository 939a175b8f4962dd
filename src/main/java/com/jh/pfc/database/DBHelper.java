/*
 * A singleton SQLiteOpenHelper for pfc.db that creates the message table on first open. On a
 * version upgrade it adds any missing columns listed by UpdateTableColumn.setNewColumns, all
 * inside one transaction. checkColumnExist reads a table's column names from an empty query so a
 * column is never added twice. The database handle is opened in the constructor and exposed as
 * mDB.
 */
package com.jh.pfc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.pfc.database.table.MessageItemTable;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "pfc.db";
	/**
	 * onUpgrade runs only when this value exceeds the version stored on the device, so new columns
	 * from UpdateTableColumn take effect only after raising it.
	 */
	private static final int DB_VERSION = 1;
	private static DBHelper mInstance = null;
	private static final String ALTER = "ALTER TABLE ";
	private static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
	public SQLiteDatabase mDB = null;
	private Context con;

	/**
	 * The database opens at once; if a writable handle cannot be obtained it falls back to a
	 * readable one, so mDB may be read-only.
	 */
	private DBHelper(Context context) throws SQLiteException {
		super(context, DB_NAME, null, DB_VERSION);
		con = context;
		try {
			mDB = getWritableDatabase();
		} catch (Exception e) {
			mDB = getReadableDatabase();
		}
	}
	

	/**
	 * Synchronized so concurrent first calls build a single instance. The Context from the first
	 * call is kept for the process, and later arguments are ignored.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createMessage());
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {

			// If any ALTER fails, the exception is only printed and setTransactionSuccessful is
			// skipped, so none of the column additions from this pass are committed.
			db.beginTransaction();
			dbUpgrade(db);
			// 标记事务结果
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 结束事务操作
			db.endTransaction();
		}

	}

	private void dbUpgrade(SQLiteDatabase db) {

		List<UpdateTableColumn> lstUpdateTb = new ArrayList<UpdateTableColumn>();

		lstUpdateTb = UpdateTableColumn.setNewColumns(con);

		for (UpdateTableColumn uptb : lstUpdateTb) {
			// Skipping existing columns keeps the loop repeatable, because ADD COLUMN on a column
			// that is already present would throw.
			if (!checkColumnExist(db, uptb.getTable(), uptb.getColumn())) {
				db.execSQL(ALTER + uptb.getTable() + " ADD COLUMN "
						+ uptb.getNewColumn());
			}
		}
	}
	/**
	 * @see 判断某字段在数据库中是否存在
	 */
	private boolean checkColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		boolean result = false;
		Cursor cursor = null;
		try {
			// LIMIT 0 returns no rows but the cursor still carries the column names, so
			// getColumnIndex returns -1 only for a missing column. A missing table throws, and the
			// method returns false.
			cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			result = cursor != null && cursor.getColumnIndex(columnName) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}
	

	/**
	 * The 1=1 lets whereSql begin with and. For example, (message, " and msgId='a'") yields select
	 * * from message where 1=1  and msgId='a', while an empty whereSql selects every row.
	 */
	public String selectSql(String tableName, String whereSql) {
		String sql = "select * from " + tableName + " where 1=1 " + whereSql;
		return sql;
	}


	/**
	 * Column names come from MessageItemTable, and IF NOT EXISTS lets the statement run against an
	 * existing table. Only msgId, parentId and ownerId are NOT NULL, and the final url column
	 * takes no trailing comma.
	 */
	private String createMessage() {
		StringBuffer sql = new StringBuffer();
		sql.append(CREATE);
		sql.append(MessageItemTable.TABLE);
		sql.append("(");
		sql.append(MessageItemTable.MSG_ID).append(" VARCHAR NOT NULL, ");
		sql.append(MessageItemTable.PARENT_ID).append(" VARCHAR NOT NULL, ");
		sql.append(MessageItemTable.OWNER_ID).append(" VARCHAR NOT NULL, ");
		sql.append(MessageItemTable.CREATE_TIME).append(" INTEGER, ");
		sql.append(MessageItemTable.SEND_TIME).append(" INTEGER, ");
		sql.append(MessageItemTable.TITLE).append(" VARCHAR, ");
		sql.append(MessageItemTable.PICURL).append(" VARCHAR, ");
		sql.append(MessageItemTable.DESCRIPTION).append(" VARCHAR, ");
		sql.append(MessageItemTable.CONTENT).append(" VARCHAR, ");
		sql.append(MessageItemTable.INDEX).append(" INTEGER, ");
		sql.append(MessageItemTable.MSG_TYPE).append(" INTEGER, ");
		sql.append(MessageItemTable.COLUMN_FILETYPE).append(" INTEGER, ");
		sql.append(MessageItemTable.COLUMN_THUMBNAIL).append(" VARCHAR, ");
		sql.append(MessageItemTable.COLUMN_LOCALPATH).append(" VARCHAR, ");
		sql.append(MessageItemTable.COLUMN_SIZE).append(" INTEGER, ");
		sql.append(MessageItemTable.COLUMN_DURATION).append(" INTEGER, ");
		sql.append(MessageItemTable.COLUMN_ISREAD).append(" INTEGER, ");
		sql.append(MessageItemTable.URL).append(" VARCHAR ");
		sql.append(")");
		return sql.toString();
	}
}
