/*
 * Names the column table, table_part, and its column names as string constants.
 */
package com.jh.news.v4;

/**
 * 栏目数据表
 * @ClassNmame             TablePart
 */
public class TablePart {
	public static final String partId = "partId";
	public static final String partName = "partName";
	public static final String paperId = "paperId";
	public static final String paperName = "paperName";
	public static final String OrderType = "OrderType";
	public static final String OrderStatus = "OrderStatus";
	/**
	 * The value is Orders rather than Order because ORDER is an SQL keyword and cannot be used as
	 * a bare column name.
	 */
	public static final String Order = "Orders";
	public static final String  ParentId = "parentId";
	public static final String IsPoint = "ispoint";
	public static final String IsContributor = "isContributor";
	public static final String tableName = "table_part";

}
