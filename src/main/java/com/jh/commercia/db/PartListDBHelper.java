/*
 * Caches a paper's parts (columns) and each part's news items in two SQLite tables, table_part and
 * table_news, linked by the partId string. Read methods run queries with bound arguments, copy
 * each cursor row field by field into PartDTO or ReturnNewsDTO objects, and close the cursor in a
 * finally block. Write methods build rows through bulidNewsValues and bulidPartValues, and replace
 * rows by deleting then inserting. Batch writes run inside a single transaction. Every method goes
 * through getDb, which opens one static SQLiteDatabase on first use. A single-thread executor from
 * getmThreadPool lets callers queue database work so that it runs one task at a time.
 */
package com.jh.commercia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.PartListDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.ReturnNewsPhotosDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PartListDBHelper extends SQLiteOpenHelper {

    /**
     * Static, so the single helper and all of its methods share one connection. It stays null
     * until the first getDb call opens it, and is then reused for the life of the process.
     */
    private static SQLiteDatabase db;

    /**
     * Scratch slot for the SQL text of the query being run. Each query method assigns it just
     * before calling rawQuery, so the value left over between calls carries no meaning.
     */
    private String sqlString;

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static PartListDBHelper mInstance;

    /**
     * Created lazily by getmThreadPool. After shutdown() it is replaced on the next request
     * instead of being reused.
     */
    private ExecutorService mThreadPool;

    /**
     * Holds the context given to the constructor, which getInstance supplies as the application
     * object.
     */
    private static Context context;

    /**
     * Database file name. The constructor pairs it with schema version 2, and opening a file
     * stored at a lower version triggers onUpgrade.
     */
    private static final String DB_NAME = "columns_commercia.db";

    /**
     * Private, so getInstance is the only way to build the helper. It passes no cursor factory and
     * schema version 2 to SQLiteOpenHelper.
     */
    private PartListDBHelper(Context context) {
        super(context, DB_NAME, null, 2);
        PartListDBHelper.context = context;
    }

    /**
     * Tries a writable open first and falls back to getReadableDatabase only if that throws.
     * Whichever open succeeds is cached in the static db, so the fallback is attempted only while
     * db is still null.
     */
    public SQLiteDatabase getDb() {
        if (db == null) {
            try {
                db = this.getWritableDatabase();
            } catch (Exception e) {
                db = this.getReadableDatabase();
            }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // table_part declares no primary key or unique constraint on partId. Duplicate rows are
        // avoided only because insertPart and insertParts delete a partId before inserting it.
        // SQLite maps declarations such as int(10) and varchar(100) to type affinities and does
        // not enforce the lengths.
        sqlString = "CREATE TABLE  IF NOT EXISTS table_part (" + "partId varchar(100)," + "parentId varchar(100)," + "partName varchar(100)," + "OrderStatus  int(10)," + "paperId varchar(100)" + ",Orders int(10)"
                + ",OrderType int(10)" + ",paperName varchar(20))";
        db.execSQL(sqlString);

        // table_news also has no key on newsId. createDate and modifyDate hold epoch milliseconds
        // written by bulidNewsValues. PublishTime holds the same kind of number as text, which
        // isExist compares string to string.
        sqlString = "CREATE TABLE  IF NOT EXISTS table_news" + " (" + "status int(10)," + "newsId varchar(50),newsPhoto varchar(512)," + "newsUrl varchar(50), title varchar(50)," + "time bigint ,"
                + "content varchar(500),commentCount int(10),favoriteCount int(10),praisesCount int(10),viewCount int(10),"
                + "partId varchar(100),threeimg varchar,PicCount int(10),createDate bigint"
                + ",modifyDate bigint" + ",Desc varchar(500),PhotoAdress varchar(100),PhotoCount int(10),PhotoName  varchar(100),PublishTime varchar(64), PraisesCount1 int(10),onTop int(10), publishmethod int(10),"
                + "JurisdictionGroup varchar(5000)," + "GoldGroup varchar(5000) " + ",ContributorId varchar(50)," + "PersonPrice varchar(50)," + "Preferential int(10),TelPhone varchar(50),DetailUrl varchar(512),ShareUrl varchar(512))";
        db.execSQL(sqlString);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only table_news is dropped. onCreate then recreates it, while its IF NOT EXISTS guard
        // leaves the existing table_part, rows and old columns included, untouched. An upgrade
        // therefore empties the news cache but keeps the cached parts.
        db.execSQL("DROP TABLE IF EXISTS table_news");
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    /**
     * CommerciaApplication.mInstance must already be set when the first call happens, because it
     * becomes the helper's context.
     */
    public static PartListDBHelper getInstance() {
        if (null == mInstance) {
            mInstance = new PartListDBHelper(CommerciaApplication.mInstance);
        }
        return mInstance;
    }

    /**
     * A single-thread executor runs submitted tasks one at a time in submission order. Once the
     * previous executor has been shut down or has terminated, a fresh one is created; tasks queued
     * on the old executor are not carried over.
     */
    public ExecutorService getmThreadPool() {
        if (mThreadPool == null) {
            mThreadPool = Executors.newSingleThreadExecutor();
        } else if (mThreadPool.isShutdown() || mThreadPool.isTerminated()) {
            mThreadPool = Executors.newSingleThreadExecutor();
        }
        return mThreadPool;
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones. The list of tasks that never
     * ran is ignored. The next getmThreadPool call builds a new executor.
     */
    public void shutdown() {
        if (null != mThreadPool)
            mThreadPool.shutdownNow();
    }

    /**
     * Loads the first page of a part: the 20 most recent rows by createDate. Pinned rows (onTop ==
     * 1) are moved ahead of the others. Pinned items appear only if they fall within those 20
     * newest rows. Example: rows with createDate 50 (pinned), 40 and 30 (pinned) give the order
     * 50, 30, 40.
     */
    public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId) {
        List<ReturnNewsDTO> onTopList = new ArrayList<ReturnNewsDTO>();
        List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();

        SQLiteDatabase db = getDb();
        // "limit 0, 20" means offset 0 and at most 20 rows.
        sqlString = "select * from table_news where partId = ? order by createDate desc limit 0, " + 20;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null partId into the text "null". The query then matches only
            // rows whose partId is literally that text, and does not throw.
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReturnNewsDTO newsDTO = new ReturnNewsDTO();
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
                    int favoriteCount = cursor.getInt(cursor.getColumnIndex("favoriteCount"));
                    int praisesCount = cursor.getInt(cursor.getColumnIndex("praisesCount"));
                    int viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
                    int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
                    int publishmethod = cursor.getInt(cursor.getColumnIndex("publishmethod"));
                    String newsId = cursor.getString(cursor.getColumnIndex("newsId"));
                    String newsPhoto = cursor.getString(cursor.getColumnIndex("newsPhoto"));
                    String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                    long modifyDate = cursor.getLong(cursor.getColumnIndex("modifyDate"));
                    int picCount = cursor.getInt(cursor.getColumnIndex("PicCount"));
                    String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
                    String PersonPrice = cursor.getString(cursor.getColumnIndex("PersonPrice"));
                    String TelPhone = cursor.getString(cursor.getColumnIndex("TelPhone"));
                    String DetailUrl = cursor.getString(cursor.getColumnIndex("DetailUrl"));
                    String ShareUrl = cursor.getString(cursor.getColumnIndex("ShareUrl"));
                    int Preferential = cursor.getInt(cursor.getColumnIndex("Preferential"));
                    String jurisdiction = cursor.getString(cursor.getColumnIndex("JurisdictionGroup"));
                    String gold = cursor.getString(cursor.getColumnIndex("GoldGroup"));
                    String threeImg = cursor.getString(cursor.getColumnIndex("threeimg"));
                    newsDTO.setAuthorityGroup(jurisdiction);
                    newsDTO.setGold(gold);
                    newsDTO.setShareUrl(ShareUrl);
                    newsDTO.setDetailUrl(DetailUrl);
                    newsDTO.setTelPhone(TelPhone);
                    newsDTO.setPreferential(Preferential);
                    newsDTO.setPersonPrice(PersonPrice);
                    newsDTO.setContributorId(ContributorId);
                    newsDTO.setCommentCount(commentCount);
                    newsDTO.setContent(content);
                    newsDTO.setFavoriteCount(favoriteCount);
                    try {
                        newsDTO.setCreatedDate(new Date(createDate));
                        newsDTO.setModifiedOn(new Date(modifyDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newsDTO.setPicCount(picCount);
                    newsDTO.setNewsId(newsId);
                    newsDTO.setNewsPhoto(newsPhoto);
                    newsDTO.setNewsUrl(newsUrl);
                    newsDTO.setOnTop(onTop);
                    newsDTO.setPraisesCount(praisesCount);
                    newsDTO.setPublishMethod(publishmethod);
                    newsDTO.setStatus(status);
                    newsDTO.setTitle(title);
                    newsDTO.setViewCount(viewCount);
                    newsDTO.setPicMinMore(threeImg);
                    // Only the exact value 1 counts as pinned; 0 and any other value go to the
                    // regular list.
                    if (onTop == 1) {
                        onTopList.add(newsDTO);
                    } else {
                        news.add(newsDTO);
                    }

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Pinned items are sorted newest first and inserted at index 0. The unpinned items keep
        // the createDate-descending order the query returned.
        reOrderList(onTopList);
        news.addAll(0, onTopList);
        // Clearing empties only the local list. addAll has already copied the references into
        // news.
        onTopList.clear();
        return news;
    }

    /**
     * 置顶新闻排序
     */
    private void reOrderList(List<ReturnNewsDTO> newsSource) {
        // Sorts in descending createdDate order. Example: time1 = 100 and time2 = 200 returns 1,
        // so o2 is placed first. Every item must have a non-null created date;
        // getPartReturnNewsDTO sets one on every row it reads.
        Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {
            @Override
            public int compare(ReturnNewsDTO o1, ReturnNewsDTO o2) {
                // 按照时间倒序排列(越大越前)
                long time1 = o1.getCreatedDate().getTime();
                long time2 = o2.getCreatedDate().getTime();
                return time1 < time2 ? 1 : (time1 == time2 ? 0 : -1);
            }
        });
    }

    /**
     * Loads the next page: unpinned rows of the part strictly older than lastDate, newest first,
     * at most 20. Example: lastDate = 1000 ms returns rows with createDate up to 999, so rows
     * sharing the last shown timestamp are not repeated. lastDate must be non-null, because
     * getTime is called on it.
     */
    public List<ReturnNewsDTO> getPartReturnNewsDTO(String partId, Date lastDate) {
        List<ReturnNewsDTO> news = new ArrayList<ReturnNewsDTO>();

        SQLiteDatabase db = getDb();
        long lastLong = lastDate.getTime();
        // The timestamp is written into the SQL as a number literal, while "1" is bound as text.
        // Because onTop has integer affinity, SQLite compares that text as the number 1. Rows
        // whose onTop is NULL also drop out, since NULL != '1' is not true.
        sqlString = "select * from table_news where partId = ? " + "and " + "createDate" + " < " + lastLong + " and onTop != ? order by createDate desc "
                + "limit 0," + 20;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[] { String.valueOf(partId), "1" };
            cursor = db.rawQuery(sqlString, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ReturnNewsDTO newsDTO = new ReturnNewsDTO();
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
                    int favoriteCount = cursor.getInt(cursor.getColumnIndex("favoriteCount"));
                    int praisesCount = cursor.getInt(cursor.getColumnIndex("praisesCount"));
                    int viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
                    int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
                    int publishmethod = cursor.getInt(cursor.getColumnIndex("publishmethod"));
                    String newsId = cursor.getString(cursor.getColumnIndex("newsId"));
                    String newsPhoto = cursor.getString(cursor.getColumnIndex("newsPhoto"));
                    String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String threeImg = cursor.getString(cursor.getColumnIndex("threeimg"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                    long modifyDate = cursor.getLong(cursor.getColumnIndex("modifyDate"));
                    int picCount = cursor.getInt(cursor.getColumnIndex("PicCount"));
                    String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
                    String PersonPrice = cursor.getString(cursor.getColumnIndex("PersonPrice"));
                    String TelPhone = cursor.getString(cursor.getColumnIndex("TelPhone"));
                    String DetailUrl = cursor.getString(cursor.getColumnIndex("DetailUrl"));
                    String ShareUrl = cursor.getString(cursor.getColumnIndex("ShareUrl"));
                    int Preferential = cursor.getInt(cursor.getColumnIndex("Preferential"));
                    String jurisdiction = cursor.getString(cursor.getColumnIndex("JurisdictionGroup"));
                    String gold = cursor.getString(cursor.getColumnIndex("GoldGroup"));
                    // 还原
                    newsDTO.setAuthorityGroup(jurisdiction);
                    newsDTO.setGold(gold);
                    newsDTO.setShareUrl(ShareUrl);
                    newsDTO.setDetailUrl(DetailUrl);
                    newsDTO.setTelPhone(TelPhone);
                    newsDTO.setPreferential(Preferential);
                    newsDTO.setPersonPrice(PersonPrice);
                    newsDTO.setCommentCount(commentCount);
                    newsDTO.setContent(content);
                    newsDTO.setFavoriteCount(favoriteCount);
                    try {
                        newsDTO.setCreatedDate(new Date(createDate));
                        newsDTO.setModifiedOn(new Date(modifyDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newsDTO.setContributorId(ContributorId);
                    newsDTO.setPicCount(picCount);
                    newsDTO.setNewsId(newsId);
                    newsDTO.setNewsPhoto(newsPhoto);
                    newsDTO.setNewsUrl(newsUrl);
                    newsDTO.setOnTop(onTop);
                    newsDTO.setPraisesCount(praisesCount);
                    newsDTO.setPublishMethod(publishmethod);
                    newsDTO.setStatus(status);
                    newsDTO.setTitle(title);
                    newsDTO.setViewCount(viewCount);
                    newsDTO.setPicMinMore(threeImg);
                    if (onTop == 1) {
                        news.add(0, newsDTO);
                    } else {
                        news.add(newsDTO);
                    }

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return news;
    }

    /**
     * Reads every part of one paper in ascending Orders order and preloads the first page of news
     * for the first part only. When the paper has no parts, the result holds an empty list, and
     * its paperId and paperName are left unset.
     */
    public PartListDTO getPartListDTO(String defaultPaperId) {
        PartListDTO lists = new PartListDTO();
        List<PartDTO> parts = new ArrayList<PartDTO>();

        SQLiteDatabase db = getDb();
        sqlString = "select * from table_part where paperId = ? order by Orders";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(defaultPaperId) });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PartDTO part = new PartDTO();
                    String partName = cursor.getString(cursor.getColumnIndex("partName"));
                    int OrderStatus = cursor.getInt(cursor.getColumnIndex("OrderStatus"));
                    int Order = cursor.getInt(cursor.getColumnIndex("Orders"));
                    String partId = cursor.getString(cursor.getColumnIndex("partId"));
                    String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                    String paperId = cursor.getString(cursor.getColumnIndex("paperId"));
                    String paperName = cursor.getString(cursor.getColumnIndex("paperName"));
                    // Every row sets paperId and paperName, so the values from the last row
                    // remain. The paperId filter means all rows share the same paperId.
                    lists.setPaperId(paperId);
                    lists.setPaperName(paperName);
                    int orderType = cursor.getInt(cursor.getColumnIndex("OrderType"));
                    part.setOrderStatus(OrderStatus);
                    part.setPartId(partId);
                    part.setOrder(Order);
                    part.setParentId(parentId);
                    part.setPartName(partName);
                    part.setOrderType(orderType);

                    parts.add(part);
                }
            }
            // getPartReturnNewsDTO runs a second query and reassigns sqlString while this cursor
            // is still open. That is harmless here because this query has already been executed.
            if (parts.size() > 0) {
                PartDTO part = parts.get(0);
                String partId = part.getPartId();
                part.setDefaultNews(getPartReturnNewsDTO(partId));
            }
            lists.setPartList(parts);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lists;
    }

    /**
     * 根据PartId获取对应的Part
     */
    public PartDTO getPartDTO(String partId) {
        PartDTO part = new PartDTO();

        SQLiteDatabase db = getDb();
        sqlString = "select * from table_part where partId= ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    String partName = cursor.getString(cursor.getColumnIndex("partName"));
                    int OrderStatus = cursor.getInt(cursor.getColumnIndex("OrderStatus"));
                    int Order = cursor.getInt(cursor.getColumnIndex("Orders"));
                    int orderType = cursor.getInt(cursor.getColumnIndex("OrderType"));
                    String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                    part.setOrderStatus(OrderStatus);
                    part.setOrder(Order);
                    part.setOrderType(orderType);
                    part.setPartName(partName);
                    part.setParentId(parentId);
                    part.setPartId(partId);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the cursor is closed. It executes whether or not the part row existed.
        part.setDefaultNews(getPartReturnNewsDTO(partId));

        return part;
    }

    public PartListDTO getPartListDTOs(String defaultPaperId) {
        PartListDTO lists = new PartListDTO();
        List<PartDTO> parts = new ArrayList<PartDTO>();

        SQLiteDatabase db = getDb();

        return lists;
    }

    /**
     * The two deletes are separate statements, so each commits on its own. A failure on the second
     * one leaves the part row removed but its news still present.
     */
    public void deletePart(String cPartId) {

        SQLiteDatabase db = getDb();
        db.delete("table_part", "partId = ?", new String[] { cPartId });
        db.delete("table_news", "partId = ?", new String[] { cPartId });
    }

    /**
     * Both deletes for each id run inside one transaction. setTransactionSuccessful runs after the
     * catch, so when an exception stops the loop part-way, the deletes done before it still
     * commit. An empty list opens and commits an empty transaction.
     */
    public void deleteParts(List<String> ids) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (String cPartId : ids) {
                db.delete("table_part", "partId = ?", new String[] { cPartId });
                db.delete("table_news", "partId = ?", new String[] { cPartId });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes only the part's news rows; the part row stays in table_part.
     */
    public void deleteNewsInPart(String cPartId) {
        System.out.println("-DB- 数据库操作  删除栏目底下的热点和新闻" + cPartId);
        SQLiteDatabase db = getDb();
        db.delete("table_news", "partId = ?", new String[] { cPartId });
    }

    /**
     * Rewrites the name, order and parent fields of the row with this partId and leaves paperId
     * and paperName unchanged. A partId that is not stored changes nothing, and no row is
     * inserted.
     */
    public void updatePart(PartDTO partDTO) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put("partName", partDTO.getPartName());
        values.put("OrderStatus", partDTO.getOrderStatus());
        values.put("parentId", partDTO.getParentId());
        values.put("Orders", partDTO.getOrder());
        values.put("OrderType", partDTO.getOrderType());
        db.update("table_part", values, "partId = ?", new String[] { partDTO.getPartId() });
    }

    /**
     * Same column set as updatePart, applied to every DTO inside one transaction. Because
     * setTransactionSuccessful follows the catch, updates made before a thrown exception are
     * committed.
     */
    public void updateParts(List<PartDTO> partDTOs) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (PartDTO dto : partDTOs) {
                ContentValues values = new ContentValues();
                values.put("partName", dto.getPartName());
                values.put("OrderStatus", dto.getOrderStatus());
                values.put("parentId", dto.getParentId());
                values.put("Orders", dto.getOrder());
                values.put("OrderType", dto.getOrderType());
                db.update("table_part", values, "partId = ?", new String[] { dto.getPartId() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * True when at least one row has this partId. A null cursor counts as not found.
     */
    public boolean partListHasPartById(String partId) {
        boolean hasPart = false;
        SQLiteDatabase db = getDb();
        sqlString = "select * from table_part where partId =?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
            if (cursor == null)
                return hasPart;
            if (cursor.getCount() > 0)
                hasPart = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasPart;
    }

    public void insertNewsIntoPart(List<ReturnNewsDTO> news, String cPartId) {
        SQLiteDatabase db = getDb();
        if (news == null || news.size() == 0)
            return;
        db.beginTransaction();
        try {
            // The whole part is replaced: existing news for cPartId is deleted inside the same
            // transaction as the inserts. An empty or null list returns before anything is
            // deleted, so old news survives an empty response, and an item that fails rolls the
            // whole replacement back.
            db.delete("table_news", "partId = ?", new String[] { cPartId });
            for (ReturnNewsDTO returnNewsDTO : news) {
                // db.insert reports a SQLite-level failure by returning -1 without throwing, so
                // such a row is simply missing. Only exceptions thrown while building the values
                // reach the catch and roll back the replacement.
                db.insert("table_news", null, bulidNewsValues(returnNewsDTO, cPartId, null));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Commits only if setTransactionSuccessful was reached. Otherwise the delete is rolled
        // back along with any inserts.
        db.endTransaction();
    }

    /**
     * 创建news数据
     */
    private ContentValues bulidNewsValues(ReturnNewsDTO returnNewsDTO, String cPartId, String excep) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("commentCount", returnNewsDTO.getCommentCount());

        String abstractContent = returnNewsDTO.getContent();
        if (TextUtils.isEmpty(abstractContent)) {
            abstractContent = "";
        } else if (returnNewsDTO.getContent().length() > 200) {// 数据库截取内容摘要200
            abstractContent = returnNewsDTO.getContent().substring(0, 200);
        }
        contentValues.put("content", abstractContent);
        // A null created date throws here. insertNewsIntoPart catches it and keeps the part's old
        // news. updateNews(ReturnNewsDTO) and updateNews(List, String) have no catch, so it
        // reaches their caller.
        contentValues.put("createDate", returnNewsDTO.getCreatedDate().getTime());
        contentValues.put("favoriteCount", returnNewsDTO.getFavoriteCount());

        // When the modified date is null the column is left out. An insert then stores NULL, and
        // an update keeps the old value.
        if (returnNewsDTO.getModifiedOn() != null) {
            contentValues.put("modifyDate", returnNewsDTO.getModifiedOn().getTime());
        }

        if (excep == null || !excep.equals("newsId")) {
            contentValues.put("newsId", returnNewsDTO.getNewsId());
        }

        contentValues.put("newsPhoto", returnNewsDTO.getNewsPhoto());
        contentValues.put("newsUrl", returnNewsDTO.getNewsUrlNew());
        contentValues.put("onTop", returnNewsDTO.getOnTop());
        if (!TextUtils.isEmpty(cPartId))
            contentValues.put("partId", cPartId);
        contentValues.put("praisesCount", returnNewsDTO.getPraisesCount());
        contentValues.put("publishmethod", returnNewsDTO.getPublishMethod());
        contentValues.put("status", returnNewsDTO.getStatus());
        // time records the moment of this write, not a time from the news item, so every update
        // refreshes it.
        contentValues.put("time", System.currentTimeMillis());
        contentValues.put("title", returnNewsDTO.getTitle());
        contentValues.put("viewCount", returnNewsDTO.getViewCount());
        contentValues.put("PicCount", returnNewsDTO.getPicCount());
        contentValues.put("threeimg", returnNewsDTO.getPicMinMore());

        // The photo columns are written only when the DTO carries a photos object. Otherwise an
        // insert leaves them NULL and an update keeps their old values.
        if (returnNewsDTO.getPhotos() != null) {
            ReturnNewsPhotosDTO dto = returnNewsDTO.getPhotos();
            contentValues.put("Desc", dto.getDesc());
            contentValues.put("PhotoAdress", dto.getPhotoAdress());
            contentValues.put("PhotoCount", dto.getPhotoCount());
            contentValues.put("PhotoName", dto.getPhotoName());
            contentValues.put("PraisesCount1", dto.getPraisesCount());
        }
        contentValues.put("JurisdictionGroup", returnNewsDTO.getAuthorityGroup());
        contentValues.put("GoldGroup", returnNewsDTO.getGold());
        contentValues.put("ContributorId", returnNewsDTO.getContributorId());
        contentValues.put("PersonPrice", returnNewsDTO.getPersonPrice());
        contentValues.put("Preferential", returnNewsDTO.getPreferential());
        contentValues.put("TelPhone", returnNewsDTO.getTelPhone());
        contentValues.put("DetailUrl", returnNewsDTO.getDetailUrl());
        contentValues.put("ShareUrl", returnNewsDTO.getShareUrl());
        // Stored as decimal text of epoch milliseconds, the same format isExist builds for its
        // lookup. A null publish time throws here.
        contentValues.put("PublishTime", returnNewsDTO.getPublishTime().getTime() + "");
        return contentValues;
    }

    /**
     * paperId and paperName come from the arguments, not the DTO, so every part in a batch is
     * filed under the caller's paper.
     */
    private ContentValues bulidPartValues(PartDTO partDTO, String paperId, String paperName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("OrderStatus", partDTO.getOrderStatus());
        contentValues.put("Orders", partDTO.getOrder());
        contentValues.put("paperId", paperId);
        contentValues.put("partId", partDTO.getPartId());
        contentValues.put("parentId", partDTO.getParentId());
        contentValues.put("paperName", paperName);
        contentValues.put("partName", partDTO.getPartName());
        contentValues.put("OrderType", partDTO.getOrderType());
        return contentValues;
    }

    /**
     * The delete followed by the insert acts as an upsert on partId. The two statements run
     * without a transaction, so a failed insert leaves the part deleted.
     */
    public void insertPart(PartDTO partDTO, String paperId, String paperName) {
        SQLiteDatabase db = getDb();
        db.delete("table_part", "partId = ?", new String[] { partDTO.getPartId() });
        db.insert("table_part", null, bulidPartValues(partDTO, paperId, paperName));
    }

    /**
     * Each part is replaced inside one transaction. If the list contains the same partId twice,
     * the later entry wins, because its delete removes the earlier insert. As in the other batch
     * methods, writes made before a caught exception still commit.
     */
    public void insertParts(List<PartDTO> dtos, String paperId, String paperName) {
        SQLiteDatabase db = getDb();
        db.beginTransaction();
        try {
            for (PartDTO partDTO : dtos) {
                db.delete("table_part", "partId = ?", new String[] { partDTO.getPartId() });
                db.insert("table_part", null, bulidPartValues(partDTO, paperId, paperName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Rewrites every news column except newsId and partId on all rows with this newsId. Because
     * newsId is not unique, this can touch copies stored under several parts.
     */
    public void updateNews(ReturnNewsDTO dto) {
        SQLiteDatabase db = getDb();
        db.update("table_news", bulidNewsValues(dto, null, "newsId"), "newsId = ? ", new String[] { dto.getNewsId() });
    }

    /**
     * Changes only commentCount, so none of the other fields need to be valid, unlike updateNews.
     */
    public void updateNewsComment(ReturnNewsDTO dto) {
        SQLiteDatabase db = getDb();
        ContentValues values = new ContentValues();
        values.put("commentCount", dto.getCommentCount());
        db.update("table_news", values, "newsId = ? ", new String[] { dto.getNewsId() });
    }

    /**
     * Each update also moves matching rows to partId unless partId is null or empty. The updates
     * are not grouped in a transaction, and an exception from bulidNewsValues propagates to the
     * caller after the earlier items have already been written.
     */
    public void updateNews(List<ReturnNewsDTO> newsList, String partId) {
        SQLiteDatabase db = getDb();

        for (int i = 0, length = newsList.size(); i < length; i++) {
            ReturnNewsDTO dto = newsList.get(i);
            db.update("table_news", bulidNewsValues(dto, partId, "newsId"), "newsId = ? ", new String[] { dto.getNewsId() });
        }

    }

    /**
     * Sets onTop to type for the pinned entries at the head of the list. Unpinned entries among
     * the first three are skipped, and the first unpinned entry at index 3 or later ends the scan.
     * Example: flags 1, 0, 1, 0, 1 update indices 0 and 2, then stop at index 3.
     */
    public void updateNewsOnTopStatus(List<ReturnNewsDTO> tempList, int type) {
        SQLiteDatabase db = getDb();
        for (int i = 0, length = tempList.size(); i < length; i++) {
            ReturnNewsDTO returnNewsDTO = tempList.get(i);
            if (returnNewsDTO.getOnTop() == 1) {
                // type is an int concatenated into the SQL text, while the newsId is bound as an
                // argument.
                db.execSQL("update table_news set onTop =" + type + " where newsId =?", new Object[] { String.valueOf(returnNewsDTO.getNewsId()) });
            } else if (i >= 3) {
                // 前三条之后遇到非置顶新闻即停止
                return;
            }
        }
    }

    /**
     * 根据newsID获取当前新闻的状态
     */
    public int getNewsModifyType(String newsId) {
        int type = 0;
        SQLiteDatabase db = getDb();
        sqlString = "select status from table_news where newsId =?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(newsId) });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    type = cursor.getInt(cursor.getColumnIndex("status"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return type;
    }

    /**
     * Deletes every row carrying this newsId, in any part.
     */
    public void deleteNewsById(String newsId) {

        SQLiteDatabase db = getDb();
        db.delete("table_news", "newsId = ?", new String[] { newsId });
    }

    /**
     * A null DTO or an empty part list returns before any change, so the cached parts survive an
     * empty response. The paper's old parts are deleted outside the transaction, so that delete is
     * already committed before any insert runs. Parts of other papers are not touched.
     */
    public void insertPartList(PartListDTO partListDTO) {
        if (partListDTO == null)
            return;
        List<PartDTO> parts = partListDTO.getPartList();
        if (parts == null || parts.size() == 0)
            return;

        SQLiteDatabase db = getDb();
        db.delete("table_part", "paperId = ? ", new String[] { partListDTO.getPaperId() });

        db.beginTransaction();
        try {
            for (PartDTO partDTO : parts) {
                db.insert("table_part", null, bulidPartValues(partDTO, partListDTO.getPaperId(), partListDTO.getPaperName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Reads one news item by part and newsId. When nothing matches, a new empty ReturnNewsDTO is
     * returned instead of null. newsId is set from the argument rather than read from the row.
     */
    public ReturnNewsDTO getReturnNews(String partId, String newsId) {
        SQLiteDatabase db = getDb();
        ReturnNewsDTO newsDTO = new ReturnNewsDTO();
        sqlString = "select * from table_news where partId = ? and newsId = ?";

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId), String.valueOf(newsId) });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    int status = cursor.getInt(cursor.getColumnIndex("status"));
                    int commentCount = cursor.getInt(cursor.getColumnIndex("commentCount"));
                    int favoriteCount = cursor.getInt(cursor.getColumnIndex("favoriteCount"));
                    int praisesCount = cursor.getInt(cursor.getColumnIndex("praisesCount"));
                    int viewCount = cursor.getInt(cursor.getColumnIndex("viewCount"));
                    int onTop = cursor.getInt(cursor.getColumnIndex("onTop"));
                    int publishmethod = cursor.getInt(cursor.getColumnIndex("publishmethod"));
                    String newsPhoto = cursor.getString(cursor.getColumnIndex("newsPhoto"));
                    String newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                    long modifyDate = cursor.getLong(cursor.getColumnIndex("modifyDate"));
                    String ContributorId = cursor.getString(cursor.getColumnIndex("ContributorId"));
                    String PersonPrice = cursor.getString(cursor.getColumnIndex("PersonPrice"));
                    String TelPhone = cursor.getString(cursor.getColumnIndex("TelPhone"));
                    String DetailUrl = cursor.getString(cursor.getColumnIndex("DetailUrl"));
                    String ShareUrl = cursor.getString(cursor.getColumnIndex("ShareUrl"));
                    int Preferential = cursor.getInt(cursor.getColumnIndex("Preferential"));
                    String jurisdiction = cursor.getString(cursor.getColumnIndex("JurisdictionGroup"));
                    String gold = cursor.getString(cursor.getColumnIndex("GoldGroup"));
                    // 还原
                    newsDTO.setAuthorityGroup(jurisdiction);
                    newsDTO.setGold(gold);
                    newsDTO.setShareUrl(ShareUrl);
                    newsDTO.setDetailUrl(DetailUrl);
                    newsDTO.setTelPhone(TelPhone);
                    newsDTO.setPreferential(Preferential);
                    newsDTO.setPersonPrice(PersonPrice);
                    newsDTO.setCommentCount(commentCount);
                    newsDTO.setContent(content);
                    newsDTO.setFavoriteCount(favoriteCount);
                    try {
                        newsDTO.setCreatedDate(new Date(createDate));
                        newsDTO.setModifiedOn(new Date(modifyDate));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newsDTO.setNewsId(newsId);
                    newsDTO.setNewsPhoto(newsPhoto);
                    newsDTO.setNewsUrl(newsUrl);
                    newsDTO.setOnTop(onTop);
                    newsDTO.setPraisesCount(praisesCount);
                    newsDTO.setPublishMethod(publishmethod);
                    newsDTO.setStatus(status);
                    newsDTO.setTitle(title);
                    newsDTO.setViewCount(viewCount);
                    newsDTO.setContributorId(ContributorId);
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return newsDTO;
    }

    /**
     * Loops over every matching row, so the parentId of the last row in Orders order wins. Returns
     * null when the part is not stored.
     */
    public String getParent(String partId) {
        String parentId = null;
        SQLiteDatabase db = getDb();
        sqlString = "select * from table_part where partId = ? order by Orders";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { String.valueOf(partId) });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PartDTO part = new PartDTO();
                    parentId = cursor.getString(cursor.getColumnIndex("parentId"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return parentId;
    }

    /**
     * 根据条件判断newsId数据是否存在，是否存在数据库中
     * 
     * @param lastNewsId
     */
    public boolean existInDB(String lastNewsId) {
        SQLiteDatabase db = getDb();
        String[] selectionArgs = new String[] { lastNewsId };
        Cursor cursor = db.query("table_news", null, "newsId = ?", selectionArgs, null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Matches on newsId and on PublishTime as text, so the same news item with a changed publish
     * time counts as absent. Any exception, including a null publish time inside the try, is
     * caught and yields false.
     */
    public boolean isExist(ReturnNewsDTO dto) {
        SQLiteDatabase db = getDb();
        Cursor cursor = null;
        try {
            String[] columns = new String[] { "newsId" };
            String selection = "newsId = ? and PublishTime = ? ";
            String[] selectionArgs = new String[] { dto.getNewsId(), dto.getPublishTime().getTime() + "" };
            cursor = db.query("table_news", columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.moveToFirst();
                    String newsId = cursor.getString(cursor.getColumnIndex("newsId"));
                    //当前数据中新闻已经存在 && 发布时间相同
                    if (!TextUtils.isEmpty(newsId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
