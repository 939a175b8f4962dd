/*
 * Names the gallery table, table_atlas, and its columns as string constants so SQL and content
 * values use one spelling.
 */
package com.jh.news.v4;

/**
 * {图集数据}
 * @ClassNmame             TableAtlas
 */
public class TableAtlas {
    public static final String ContributorId = "ContributorId";
    public static final String NewsId = "newsid";
    public static final String PRAISESTEPCOUNT = "praisestepcount";
    public static final String PhotoAdress = "photoAdress";
    public static final String Des = "des";
    public static final String tableName = "table_atlas";
}
