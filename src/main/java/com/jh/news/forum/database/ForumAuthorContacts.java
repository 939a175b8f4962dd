/*
 * Holds the table and column names shared by ForumAuthorDB's schema, inserts and queries. The news
 * ID and tags describe the post, and the rest describe its author. Changing a value changes the
 * SQL run against tables that already exist.
 */
package com.jh.news.forum.database;

public class ForumAuthorContacts {

    /**表名**/
    public static String tableName = "forumlist";
    // 新闻ID
    public static String newsId = "newsid";
    // 新闻tag
    public static String tags = "tags";
    
    
    
    // author
    // 个性签名
    public static String personalized = "personalized";
    // 电话号码
    public static String number = "phonenumber";
    // 头像
    public static String photo = "photo";
    // 性别
    public static String sex = "sex";
    // UserId
    public static String userId = "userid";
    // 用户名
    public static String userName = "username";
    // 住址
    public static String city = "usercity";
}
