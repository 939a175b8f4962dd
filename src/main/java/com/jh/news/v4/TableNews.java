/*
 * Lists the name of the news table, table_news, and its column names as string constants, so
 * queries and cursor reads share one spelling per column.
 */
package com.jh.news.v4;

public class TableNews {
	public static final String newsId = "newsId";
	public static final String partId = "partId";
	public static final String newsPhoto = "newsPhoto";
	public static final String title = "title";
	public static final String newsUrl = "newsUrl";
	public static final String publishmethod = "publishmethod";
	public static final String time = "time";
	public static final String createDate = "createDate";
	public static final String modifyDate = "modifyDate";
	public static final String status = "status";
    public static final String praisesCount="praisesCount";	//点赞
	public static final String content = "content";
	/**
	 * The value is lower-case detailurl even though the constant name is capitalised.
	 */
	public static final String DetailUrl="detailurl";
	public static final String PhotoAdress="PhotoAdress";
	public static final String PicCount="PicCount";
	public static final String PhotoName="PhotoName";
	public static final String PhotoCount="PhotoCount";
	public static final String PublishTime="PublishTime";
	public static final String GoldGroup="GoldGroup";
	public static final String JurisdictionGroup="JurisdictionGroup";
	public static final String Desc = "Desc";
	public static final String ContributorId = "ContributorId";
	public static final String LbsCode = "LbsCode";
	public static final String THREEIMG = "threeimg";
	public static final String onTop = "onTop";
	public static final String Location="Location";
	/**
	 * This constant differs from praisesCount only in letter case; because SQLite treats column
	 * names case-insensitively, its value carries a trailing 1 so the two stay separate columns.
	 */
	public static final String PraisesCount="PraisesCount1";
	public static final String Shareurl = "shareurl";
	public static final String commentCount = "commentCount";
	public static final String viewCount = "viewCount";
	public static final String favoriteCount = "favoriteCount";
	//新闻表
	public static final String tableName = "table_news";

}
