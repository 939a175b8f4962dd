package com.jh.news.imageandtest.db;

import java.io.Serializable;

/**
 * Names of the database, table and columns used by OneLevelColumnHelper. Renaming any of them
 * changes the SQL schema, which needs a DBVERSION bump to recreate the table.
 */
public class OneLevelColumnTable implements Serializable{
	public static final String DB_NAME = "onlevelcolumn.db";
	public static final String TABLE_COLUMN = "onlevelcolumn_info";
	/**
	 * Autoincrement key; it is never read or written by the helper.
	 */
	public static final String ID = "_id";
	/**
	 * The column id
	 */
	public static final String PARTID = "partId";
	/**
	 * The column part name
	 */
	public static final String PARTNAME = "partname";
	
	/**
	 * The column background color
	 */
	public static final String BGCOLOR = "bgcolor";
	
	/**
	 * The column part icon
	 */
	public static final String ICON = "icon";
	
	/**
	 * The column part image
	 */
	public static final String IMAGE = "image";
	
	/**
	 * The column Authority Group
	 */
	public static final String AUTHORITYGROUP = "AuthorityGroup";
	
	/**
	 * The column Word Color
	 */
	public static final String WORDCOLOR = "wordcolor";
	
	/**
	 * The column Link URL
	 */
	public static final String LINKURL = "linkurl";
	
	/**
	 * The column Is Contributor
	 */
	public static final String ISCONTRIBUTOR = "IsContributor";

	/**
	 * The column order status
	 */
	public static final String TYPE = "typea";

	/**
	 * The column item style
	 */
	public static final String ITEMSTYLE = "itemstyle";
	
	/**
	 * The column order
	 */
	public static final String ORDER = "ordera";
	
	
}
