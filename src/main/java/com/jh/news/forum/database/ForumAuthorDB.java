/*
 * Caches the tags and author details of forum posts in a local SQLite table so they can be filled
 * back into news objects by news ID. All operations reuse one shared helper instance and one
 * lazily opened writable database. An insert stores a row only when a post has an author with a
 * real user ID or at least one tag, and tags are kept as a JSON list. getForum reads every row for
 * the post's ID and copies tags and author back into the object it was given.
 */
package com.jh.news.forum.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.news.forum.bean.AuthorData;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * 帖子作者及标签数据db
 * 
 * 
 */
public class ForumAuthorDB extends SQLiteOpenHelper {

    private static ForumAuthorDB instance = null;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 数据库文件名
     */
    private static String dbName = "forum_author_tags.db";

    /**
     * Opened lazily by getDb and reused for every later query and insert.
     */
    private static SQLiteDatabase db;

    private ForumAuthorDB(Context context) {

        // Schema version 1; onCreate builds the table the first time the file is opened.
        super(context, dbName, null, 1);

        tableName = ForumAuthorContacts.tableName;

    }
    public SQLiteDatabase getDb(){
        if (db == null) {
            db = getWritableDatabase();
        }
        return db;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        createForumTable(db);
    }

    /**
     * Only the first caller's context is kept, and later contexts are ignored.
     */
    public static ForumAuthorDB getInstance(Context context) {

        if (instance == null) {
            instance = new ForumAuthorDB(context);
        }

        return instance;
    }

    /**
     * 创建表
     */
    private void createForumTable(SQLiteDatabase db) {
        // The table has no key or unique constraint, so inserting the same news ID twice keeps
        // both rows, and any column may be null.
        String sql =
           "create table IF NOT EXISTS  "
                        + ForumAuthorContacts.tableName
                        + " ( "
                        + ForumAuthorContacts.newsId + " varchar(50), "
                        + ForumAuthorContacts.tags + " varchar(200), "
                        
                        + ForumAuthorContacts.personalized + " varchar(100), "
                        + ForumAuthorContacts.number + " varchar(100), "
                        + ForumAuthorContacts.photo + " varchar(200), "
                        + ForumAuthorContacts.sex + " int(10), "
                        + ForumAuthorContacts.userId + " varchar(100), "
                        + ForumAuthorContacts.city + " varchar(100), "
                        
                        + ForumAuthorContacts.userName + " varchar(100) "
                        
                        + " ) ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 插入帖子数据
     * 
     * @param newsData
     *            帖子数据
     */
    public void insertForumAuthData(ReturnNewsDTO newsData) {
        
        SQLiteDatabase db=getDb();

        if (newsData == null) {
            return;
        }

        // Posts with neither a usable author nor tags are skipped, so getForum leaves such posts
        // unchanged.
        if (hasAuthorData(newsData)) {// 拥有Author或者NewsTag
            db.insert(tableName, null, getValue(newsData));
        }

    }
    
    /**
     * 批量插入帖子数据
     */
    public void insertForumAuthDataBat(List<ReturnNewsDTO> newsList) {

        // Each post is inserted on its own, and insertForumAuthData skips null entries; a null
        // list throws NullPointerException.
        for (ReturnNewsDTO newsData : newsList) {
            insertForumAuthData(newsData);
        }
    }
    
    /**
     * 根据新闻ID查询数据，填充到传入的对象中
     * 
     * @param newsData 带有新闻ID的对象
     */
    public ReturnNewsDTO getForum(ReturnNewsDTO newsData) {
        SQLiteDatabase db=getDb();
        // No copy is made: the caller's object is filled in and returned, and it comes back
        // unchanged when no row matches.
        ReturnNewsDTO forumData = newsData;
        
        Cursor cursor = null;
        String sql =
                "select * from " + ForumAuthorContacts.tableName + " where newsid = ? ";
        try {
            
            cursor = db.rawQuery(sql, new String[] { newsData.getNewsId() }); // 查询并获得游标

            if (cursor != null) {
                // When one ID has several rows, each is applied in turn. Tags and author are
                // overwritten only by rows that have them, so later non-empty values win.
                while (cursor.moveToNext()) {// 逐行解析
                    parseForum(forumData, cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return forumData;
    }
    
    
    /**
     * 解析游标,把查询出来的数据，封装到ReturnNewsDTO中
     */
    private void parseForum(ReturnNewsDTO newsData, Cursor cursor) {
        
        // newsTag
        String stringTag = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.tags));
        // Tags are parsed from the JSON list written by getValue, and an empty column leaves any
        // existing tags untouched.
        if (!TextUtils.isEmpty(stringTag)) {
            List<String> lst= GsonUtil.parseList(stringTag, String.class);
            newsData.setNewsTag(lst);
        }
        
        
        // author
        int sex = cursor.getInt(cursor.getColumnIndex(ForumAuthorContacts.sex));
        String userId = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.userId));
        String personalized = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.personalized));
        String number = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.number));
        String photo = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.photo));
        String userName = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.userName));
        String city = cursor.getString(cursor.getColumnIndex(ForumAuthorContacts.city));

        // An author is rebuilt only when the row has a user ID, so tag-only rows, whose author
        // columns were never written, add no author.
        if (!TextUtils.isEmpty(userId)) {
            AuthorData authData = new AuthorData();
            authData.setNewsId(newsData.getNewsId());
            authData.setPersonalized(personalized);
            authData.setPhoneNumber(number);
            authData.setPhoto(photo);
            authData.setSex(sex);
            authData.setUserId(userId);
            authData.setUserName(userName);
            authData.setLiveCity(city);
            newsData.setAuthor(authData);
        }
        
    }
    
    /**
     * 获取ContentValues的值
     */
    private ContentValues getValue(ReturnNewsDTO newsData) {
        ContentValues cValues = new ContentValues();
        cValues.put(ForumAuthorContacts.newsId, newsData.getNewsId());
        // Columns for absent data are left out of the ContentValues, so they are stored as null.
        if (newsData.getNewsTag() != null && newsData.getNewsTag().size() > 0) {
        // NewsTag
            cValues.put(ForumAuthorContacts.tags,  GsonUtil.toJson(newsData.getNewsTag()));
        }
        
        if (newsData.getAuthor() != null) {
            // Author
            cValues.put(ForumAuthorContacts.personalized, newsData.getAuthor().getPersonalized());
            cValues.put(ForumAuthorContacts.number, newsData.getAuthor().getPhoneNumber());
            cValues.put(ForumAuthorContacts.photo, newsData.getAuthor().getPhoto());
            cValues.put(ForumAuthorContacts.sex, newsData.getAuthor().getSex());
            cValues.put(ForumAuthorContacts.userId, newsData.getAuthor().getUserId());
            cValues.put(ForumAuthorContacts.userName, newsData.getAuthor().getUserName());
            cValues.put(ForumAuthorContacts.city, newsData.getAuthor().getLiveCity());    
        }
        
       return cValues;
    }
    
    
    private boolean hasAuthorData(ReturnNewsDTO newsData) {
        AuthorData author = newsData.getAuthor();
        List<String> newsTag = newsData.getNewsTag();
        
        // A blank user ID or the all-zero ID counts as no author, but any non-empty tag list is
        // enough on its own.
        if ((author != null && !TextUtils.isEmpty(author.getUserId()) && !author.getUserId().equals("00000000-0000-0000-0000-000000000000")) || 
                (newsTag != null && newsTag.size() != 0)) {
            return true;
        }
        
        return false;
        
    }
    
    
    
}
