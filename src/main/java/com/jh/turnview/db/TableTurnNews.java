/*
 * Names the SQLite table and the columns that TurnNewsDBHelper uses to cache each part's turn-view
 * news. Each constant is the literal column name. The create statement uses IF NOT EXISTS, so a
 * changed name reaches existing installs only through a version raise that triggers onUpgrade.
 */
package com.jh.turnview.db;

public class TableTurnNews {
	public  static final String tableName = "table_hot_news";
	//partId
	public  static final String partId = "partId";
	

	/**
	 * Written from the item's news state on save but never read back into items.
	 */
	public  static final String newsState ="newsState";
	
	//新闻ID
	public  static final String newsId = "newsId";
	//新闻图片
	public  static final String newsPhoto = "newsPhoto";
	//发布方式
	public  static final String PublishMethod = "PublishMethod";
	//新闻地址
	public  static final String newsUrl = "newsUrl";
	
	//title
	public  static final String title = "title";
	
	public  static final String Content = "Content";
	
	public  static final String URL = "URL"; 
	public  static final String ImageUrl = "ImageUrl";
	//ADId
	public  static final String ADId = "ADId";
	//贡献者ID
	public  static final String ContributorId = "ContributorId";
	
	public  static final String Gold = "Gold";
	
	public  static final String  AuthorityGroup = "AuthorityGroup";
	
	public  static final String  DetailUrl = "DetailUrl";
	
	public  static final String  ShareUrl = "ShareUrl";
}
