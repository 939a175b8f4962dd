/*
 * Holds, as string constants, the table name and column names for stored news, for code that reads
 * or writes that table.
 */
package com.jh.commercia.bean;

/**
 * 文章表的列名
 */
public class TableNews
{
    /**
     * Name of the news table; the constants below name its columns.
     */
    public static final String tableName    = "table_news";
    public static final String newsUrl      = "newsUrl";
    public static final String content      = "content";
    public static final String newsId       = "newsId";
    public static final String title        = "title";
    public static final String time         = "time";
    public static final String partId       = "partId";
    public static final String status       = "status";
    public static final String createDate   = "createDate";
    public static final String newsPhoto    = "newsPhoto";
    /**
     * praisesCount maps to "praisesCount", while PraisesCount below maps to "PraisesCount1", so
     * the two names differ even when case is ignored.
     */
    public static final String praisesCount = "praisesCount";
    public static final String commentCount = "commentCount";
    public static final String favoriteCount = "favoriteCount";
    public static final String viewCount = "viewCount";
    public static final String onTop = "onTop";
    public static final String Desc = "Desc";
    public static final String modifyDate = "modifyDate";
    public static final String THREEIMG = "threeimg";
    public static final String ShareUrl = "ShareUrl";
    public static final String DetailUrl = "DetailUrl";
    public static final String publishmethod = "publishmethod";
    
    /**
     * From here on the constants are capitalized and mostly equal their values. Changing a value
     * renames the column wherever these constants are used.
     */
    public static final String Preferential = "Preferential";
    public static final String PublishTime = "PublishTime";
    public static final String PhotoCount = "PhotoCount";
    public static final String PhotoName = "PhotoName";
    public static final String PraisesCount = "PraisesCount1";
    public static final String GoldGroup = "GoldGroup";
    public static final String PhotoAdress = "PhotoAdress";
    public static final String TelPhone = "TelPhone";
    public static final String PersonPrice = "PersonPrice";
    public static final String PicCount = "PicCount";
    public static final String JurisdictionGroup = "JurisdictionGroup";
    public static final String ContributorId = "ContributorId";


}
