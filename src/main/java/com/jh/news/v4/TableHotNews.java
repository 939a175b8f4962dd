/*
 * Gives the table name table_hot_news and its column names as string constants for building SQL
 * and reading cursors.
 */
package com.jh.news.v4;

/**
 * 热点新闻表的列名
 * @ClassNmame             TableHotNews
 */
public class TableHotNews {

    public static final String newsId = "newsId";
    public static final String partId = "partId";
    public static final String newsPhoto = "newsPhoto";
    public static final String title = "title";
    public static final String newsUrl = "newsUrl";
    public static final String status = "status";

    /**
     * This group keeps capitalised values such as Content and DetailUrl, while the group above
     * uses lowerCamel values; SQLite matches column names without regard to case either way.
     */
    public final static String Content = "Content";
    public final static String DetailUrl = "DetailUrl";
    public final static String ImageUrl = "ImageUrl";
    public static final String LbsCode = "LbsCode";
    public final static String Gold = "Gold";
    public final static String ShareUrl = "ShareUrl";
    public final static String URL = "URL";
    public final static String ContributorId = "ContributorId";
    public final static String PublishMethod = "PublishMethod";
    public final static String AuthorityGroup = "AuthorityGroup";
    public final static String ADId = "ADId";

    // tableName
    public static final String  tableName = "table_hot_news";
}
