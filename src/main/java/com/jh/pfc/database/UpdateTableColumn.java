/*
 * Describes a column that older databases may lack. The constructor joins the column name and its
 * SQL type into one definition string, and setNewColumns lists every such column for the message
 * table, for use during an upgrade.
 */
package com.jh.pfc.database;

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

	/**
	 * For ("message", "isread", "INTEGER") newColumn becomes "isread INTEGER", ready to follow ADD
	 * COLUMN.
	 */
	public UpdateTableColumn(String table, String column, String type) {
		this.table = table;
		this.column = column;
		this.newColumn = column + " " + type;
	}

	/**
	 * 旧版本数据库中可能没有的列
	 */
	public static List<UpdateTableColumn> setNewColumns(Context con) {
		// Each call builds a new list, so callers may change it freely.
		List<UpdateTableColumn> cols = new ArrayList<UpdateTableColumn>();
		cols.add(new UpdateTableColumn("message", "filetype", "INTEGER"));
		cols.add(new UpdateTableColumn("message", "thumbnail", "VARCHAR"));
		cols.add(new UpdateTableColumn("message", "localpath", "VARCHAR"));
		cols.add(new UpdateTableColumn("message", "totalsize", "INTEGER"));
		cols.add(new UpdateTableColumn("message", "duration", "INTEGER"));
		cols.add(new UpdateTableColumn("message", "isread", "INTEGER"));
		return cols;
	}

	/**
	 * Table the column belongs to.
	 */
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
