/*
 * Describes a column to add to a table when the database is upgraded: the table, the column name,
 * and a definition that joins the name and type. setNewColumns builds the fixed list of such
 * columns across four tables. The caller is expected to add whichever of these columns the table
 * lacks.
 */
package com.jh.ccp.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级时要补上的列：表名、列名、列定义
 */
public class UpdateTableColumn {
	private String table;
	private String column;
	private String newColumn;

	public UpdateTableColumn(String table, String column, String type) {
		this.table = table;
		this.column = column;
		// Joined with one space, e.g. column maxMembers with type "INTEGER default 50" gives
		// "maxMembers INTEGER default 50".
		this.newColumn = column + " " + type;
	}

	/**
	 * 旧版本数据库中可能没有的列
	 */
	public static List<UpdateTableColumn> setNewColumns(Context con) {
		// A new list on each call, always in this fixed order.
		List<UpdateTableColumn> cols = new ArrayList<UpdateTableColumn>();
		cols.add(new UpdateTableColumn("userInfo", "signature", "VARCHAR"));
		cols.add(new UpdateTableColumn("userInfo", "gender", "VARCHAR"));
		cols.add(new UpdateTableColumn("userInfo", "sortLetters", "VARCHAR"));
		cols.add(new UpdateTableColumn("userInfo", "pinYin", "VARCHAR"));
		cols.add(new UpdateTableColumn("userInfo", "starMark", "INTEGER"));
		cols.add(new UpdateTableColumn("userInfo", "telPhoneVisibility", "INTEGER"));
		cols.add(new UpdateTableColumn("userInfo", "companyPhoneVisibility", "INTEGER"));
		cols.add(new UpdateTableColumn("chat_content", "thumbnail", "VARCHAR"));
		cols.add(new UpdateTableColumn("chat_content", "localtime", "INTEGER"));
		cols.add(new UpdateTableColumn("message_summary", "isRead", "INTEGER"));
		cols.add(new UpdateTableColumn("message_summary", "sceneType", "VARCHAR"));
		cols.add(new UpdateTableColumn("message_summary", "chatTitle", "VARCHAR"));
		cols.add(new UpdateTableColumn("group_list", "isNameVisible", "INTEGER"));
		// A type string may carry a default clause; it is copied into the definition as it stands.
		cols.add(new UpdateTableColumn("group_list", "maxMembers", "INTEGER default 50"));
		cols.add(new UpdateTableColumn("group_list", "invalid", "INTEGER"));
		cols.add(new UpdateTableColumn("group_list", "oftenUse", "INTEGER"));
		return cols;
	}

	public String getTable() {
		return table;
	}

	public String getColumn() {
		return column;
	}

	public String getNewColumn() {
		return newColumn;
	}
}
