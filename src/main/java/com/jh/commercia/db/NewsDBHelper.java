/*
 * Keeps a local SQLite cache of news list entries, grouped by partId and matched by newsId. Every
 * operation gets the shared DBExecutorHelper from getExcutor, which wraps the singleton helper.
 * Multi-row writes run as TranctionTask bodies passed to excute, while single-row ones call the
 * executor's delete, update or insert directly. Both insert methods delete any row with the same
 * newsId before inserting, cut content to 200 characters and stamp time with the moment of
 * writing. exit closes and drops the shared executor, and the next getExcutor call builds a new
 * one.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.List;

/**
 * Extends SQLiteOpenHelper so the framework creates the table on first open and calls onUpgrade
 * when the version passed to super changes.
 */
public class NewsDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "newslist_commercia.db";
    private static final String TABLE_NEWS = "newslist_commercia";
    private static final String TAG = "sql";
    private Context context;
    private static NewsDBHelper mInstance;
    private static DBExecutorHelper excutor;
    private static Context appContext;
    /**
     * Holds the writable database opened by getNewsDB, shared by all instances because it is
     * static.
     */
    private static SQLiteDatabase newsDB;
    /**
     * Maximum number of content characters kept per row; for example, a 350-character content is
     * stored as its first 200 characters.
     */
    private static final int INSERTSUBSTRING =200;

    /**
     * Private, so callers obtain the single instance through getInstance; raising the version 6
     * here makes onUpgrade run and empties the cache.
     */
    private NewsDBHelper(Context context) {
        super(context, DB_NAME, null, 6);
        this.context = context;
    }

    /**
     * Opens the writable database on the first call and returns the same handle on later calls.
     */
    private SQLiteDatabase getNewsDB() {
        if(newsDB == null){
            newsDB = this.getWritableDatabase();
        }
        return newsDB;
    }

    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS lets this run again from onUpgrade without failing when the table is
            // already present.
            db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NEWS +
                    " (status int(10)," +
                    "newsId varchar(50)," +
                    "newsPhoto varchar(512)," +
                    "newsUrl varchar(50)," +
                    " title varchar(50)," +
                    "time bigint" +
                    " ,content varchar(500)," +
                    "commentCount int(10)," +
                    "favoriteCount int(10)," +
                    "praisesCount int(10)," +
                    "viewCount int(10)," +
                    "partId varchar(100)," +
                    "createDate bigint," +
                    "modifyDate bigint," +
                    "onTop int(10)" +
                    ");");
        } catch (SQLException e) {
            // Creation errors are only printed, not rethrown, so opening the database still
            // completes.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table and every cached row rather than migrating them, then onCreate builds
        // the current schema.
        db.execSQL("DROP TABLE "+TABLE_NEWS);
        onCreate(db);
    }

    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    //删除所有列表新闻
    public void deleteAllNews() {
        DBExecutorHelper excutor = getExcutor(context);
        // A null where clause deletes every row in the table.
        excutor.delete(TABLE_NEWS,null,null);
    }

    //取消置顶
    public void cancleNewOnTop( final String newsId,final String columId){
        DBExecutorHelper excutor = getExcutor(context);
        // Returns without writing when either id is null or empty; getExcutor has already run, so
        // the shared executor exists either way.
        if(columId==null || columId.equals("") || newsId == null || newsId.equals("") ){
            return;
        }
        excutor.excute((excutor.new TranctionTask(){
            @Override
            public void excuteTranction(SQLiteDatabase dbwriter) throws Exception{
                try{
                    String deleteSql = "update  "+ TABLE_NEWS + " set onTop=0  where newsId=? and partId=?";
                    dbwriter.execSQL(deleteSql, new Object[]{newsId, columId});
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }));
    }


    /**
     * A null list does nothing; an empty list still submits a task that writes nothing.
     */
    public void insert(final List<ReturnNewsDTO> newList, final String partId) {

           if(newList != null){
               DBExecutorHelper excutor = getExcutor(context);
               excutor.excute((excutor.new TranctionTask() {
                   // Field of the task object, reset for each item so an item with empty content
                   // stores "" rather than the previous item's text.
                   String abstractContent = "";
                   public void excuteTranction(SQLiteDatabase dbwriter) throws Exception{
                       String sql;
                       for (ReturnNewsDTO news : newList) {
                           abstractContent = "";
                           if (!TextUtils.isEmpty(news.getContent())) {
                               if(news.getContent().length() > INSERTSUBSTRING){
                                   abstractContent=news.getContent().substring(0,INSERTSUBSTRING);
                               }else{
                                   abstractContent =news.getContent();
                               }
                           }
                           try{
                               // Removing any row with this newsId first leaves one row per news
                               // item, moved to the given partId even if it was cached under
                               // another part.
                               String deleteSql = "delete from  "+ TABLE_NEWS + "  where newsId=? ";
                               dbwriter.execSQL(deleteSql, new Object[]{String.valueOf(news.getNewsId())});
                               sql = "insert into " + TABLE_NEWS + " (status,newsId,newsUrl,newsPhoto,title,time" +
                                       ",content,commentCount,favoriteCount,praisesCount,viewCount,partId,createDate,modifyDate,onTop" +
                                       ") values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                               // Values must follow the column order written in the statement
                               // above, where newsUrl comes before newsPhoto; time is the write
                               // time, not a value from the news item.
                               Object[] mValue = new Object[]{news.getStatus(), news.getNewsId(), news.getNewsUrlNew(),
                                       news.getNewsPhoto(), news.getTitle(), System.currentTimeMillis(),
                                       abstractContent, news.getCommentCount(), news.getFavoriteCount(),
                                       news.getPraisesCount(), news.getViewCount(), partId,
                                       news.getCreatedDate().getTime(), news.getModifiedOn().getTime(),news.getOnTop()};
                               dbwriter.execSQL(sql, mValue);
                           }catch(SQLException e){
                               e.printStackTrace();
                           }
                       }
                   }
               }));
           }

    }

    /**
     * 更新新闻
     */
    public boolean insert(final ReturnNewsDTO news, final String partId) {
        // Same replacement rule as the list insert, but the delete and the insert are two separate
        // executor calls, not one transaction.
        if (news != null) {
            DBExecutorHelper excutor = getExcutor(context);
            String abstractContent = "";
            if (!TextUtils.isEmpty(news.getContent())) {
                if(news.getContent().length() > INSERTSUBSTRING){
                    abstractContent=news.getContent().substring(0,INSERTSUBSTRING);
                }else{
                    abstractContent =news.getContent();
                }
            }
            try{
                // 转义单引号，防止拼接的SQL被破坏
                String deleteSql = "delete from  "+ TABLE_NEWS + "  where newsId='"+String.valueOf(news.getNewsId()).replace("'", "''")+"' ";
                // For example, the id O'Neil is written into the statement as 'O''Neil'.
                excutor.excuteRawsql(deleteSql);
                ContentValues values = new ContentValues();
                values.put("status",news.getStatus());
                values.put("newsId", news.getNewsId());
                values.put("newsUrl",news.getNewsUrlNew());
                values.put("newsPhoto",news.getNewsPhoto());
                values.put("title",news.getTitle());
                values.put("time", System.currentTimeMillis());
                values.put("content",abstractContent);
                values.put("commentCount",news.getCommentCount());
                values.put("favoriteCount", news.getFavoriteCount());
                values.put("praisesCount",news.getPraisesCount());
                values.put("viewCount",news.getViewCount());
                values.put("partId",partId);
                values.put("createDate",news.getCreatedDate().getTime());
                values.put("modifyDate",news.getModifiedOn().getTime());
                values.put("onTop",news.getOnTop());

                // ContentValues keys are the table's column names, so a key that does not match a
                // column makes the insert fail.
                excutor.insert(TABLE_NEWS, null, values);

            }catch(Exception e){
                e.printStackTrace();
            }

        }


        return false;
    }

    /**
     * 将新闻的status置为0
     */
    public void updateNewsStatus(final String newsId) {
        DBExecutorHelper excutor = getExcutor(context);
        // Returns before writing when newsId is null or empty.
        if (newsId == null || "".equals(newsId)) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // Sets status to 0 on every row with this newsId, in all parts.
            excutor.update(TABLE_NEWS, values, "newsId = ? ", new String[]{newsId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除栏目的所有新闻
     */
    public void delete(String partId) {
        // Removes every cached row whose partId matches; a null partId is passed to the executor
        // unchanged.
        try {
            DBExecutorHelper excutor = getExcutor(context);
            excutor.delete(TABLE_NEWS,"partId = ? ",new String[]{partId});
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * 删除栏目id对应的新闻
     */
    public void deletePartNews(String partId) {
        // Runs the same delete by partId as delete(String).
        try {
            DBExecutorHelper excutor = getExcutor(context);
            excutor.delete(TABLE_NEWS,"partId = ? ",new String[]{partId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delete(final List<ReturnNewsDTO> news) {
        try {
            DBExecutorHelper excutor = getExcutor(context);
            // All deletions run in one task, one delete per newsId in the list.
            excutor.excute((excutor.new TranctionTask() {
                public void excuteTranction(SQLiteDatabase dbwriter) throws Exception{
                    for (ReturnNewsDTO newDto : news) {
                        dbwriter.delete(TABLE_NEWS, "newsId = ?", new String[]{String.valueOf(newDto.getNewsId())});
                    }
                }
            }));

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertAndDelete(final List<ReturnNewsDTO> deletenewsDTOs, final List<ReturnNewsDTO> insertnewsDTOs, final String partId){
        try {
            // When there is nothing to insert the method returns at once, so the deletions are
            // skipped as well.
            if(insertnewsDTOs==null || insertnewsDTOs.isEmpty()){
                return;
            }
            DBExecutorHelper excutor = getExcutor(context);
            excutor.excute((excutor.new TranctionTask() {
                public void excuteTranction(SQLiteDatabase dbwriter) throws Exception{
                    // deletenewsDTOs must not be null here, because the loop dereferences it
                    // inside the task.
                    for (ReturnNewsDTO news : deletenewsDTOs) {
                        dbwriter.delete(TABLE_NEWS, "newsId = ?", new String[]{String.valueOf(news.getNewsId())});
                    }
                    // insert(List, String) submits its own TranctionTask through excute, so the
                    // inserts form a separate task from these deletes.
                    NewsDBHelper.this.insert(insertnewsDTOs,partId);
                }
            }));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void delete(final ReturnNewsDTO news) {
        try {
            // A null news makes getNewsId throw; the exception is caught and printed.
            DBExecutorHelper excutor = getExcutor(context);
            excutor.delete(TABLE_NEWS,"newsId = ? ",new String[]{news.getNewsId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Double-checked creation under the class lock, built with the application instance as its
     * context.
     */
    public static NewsDBHelper getInstance() {
        if (mInstance == null) {
            synchronized (NewsDBHelper.class) {
                if (mInstance == null) {
                    mInstance = new NewsDBHelper(CommerciaApplication.mInstance);
                }
            }
        }
        return mInstance;
    }

    /**
     * Clears the static context and closes the executor; a later getExcutor call creates a new
     * one.
     */
    public static void exit() {
        if (appContext != null)
            appContext = null;
        if (excutor != null) {
            excutor.close();
            excutor = null;
        }

    }

    /**
     * Stores the application context on every call and creates the executor at most once, locking
     * on the application context during creation.
     */
    public static DBExecutorHelper getExcutor(Context context) {
        appContext = context.getApplicationContext();
        if (excutor != null)
            return excutor;
        synchronized (appContext) {
            if (excutor == null) {
                excutor = new DBExecutorHelper(getInstance());
            }
        }
        return excutor;

    }
}
