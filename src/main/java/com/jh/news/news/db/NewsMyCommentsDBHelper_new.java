/*
 * Caches a signed-in user's "my comments" tree in one flat SQLite table and rebuilds it on demand.
 * Every row carries the owning user id and a CommentType. Type 4 holds the total count, type 1 a
 * news-level MyCommentBean, type 2 an item from its getNewsInfoDTOs list, and type 3 a reply from
 * an item's getReplyComments list. saveComments flattens the tree into rows inside one
 * DBExecutorHelper transaction task. getComments reads the count, then the type-1 rows, then each
 * bean's type-2 rows by NewsId, then each item's type-3 rows by GrandpaId, and returns count and
 * list through the task result. All database work goes through one static DBExecutorHelper that
 * wraps the singleton helper; getExcutor creates it lazily and exit closes it.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.mycommentandfavourite.MyCommentBean;
import com.jh.news.news.mycommentandfavourite.MyCommentBeanItem;
import com.jh.news.news.playnews.TwoData;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Only reachable through getInstance. getExcutor always wraps the object getInstance returns, so
 * every executor created during the process works on this same helper.
 */
public class NewsMyCommentsDBHelper_new extends SQLiteOpenHelper {
    /**
     * Column-name constants, used both as ContentValues keys and inside the SQL text of onCreate
     * and the where clauses. Changing a value renames the column. Because onUpgrade is empty, an
     * existing database file keeps its old columns.
     */
    private static final String Error = "Error";//"Error":"正在审核",
    private static final String CommentCount = "CommentCount";//所有评论总数
    private static final String CommentId = "CommentId";//"CommentId":"评论Id",
    private static final String CommentTime = "CommentTime";//"CommentTime":234242432,
    private static final String Content = "Content";//"Content":"评论内容",
    private static final String GeographicInformation = "GeographicInformation";//"GeographicInformation":"地理位置信息",
    private static final String GrandpaId = "GrandpaId";//"GrandpaId":"NewsId或者祖父评论Id",
    private static final String Location = "Location";//"Location":"地理位置信息描述",
    private static final String NewsId = "NewsId";//"NewsId":"NewsId",
    private static final String NewsTitle = "NewsTitle";//"NewsTitle":"主体标题",
    private static final String ParentContent = "ParentContent";//"ParentContent":"引用或者评论的内容",
    private static final String ParentId = "ParentId";//"ParentId":"引用评论Id",
    private static final String PraisesCount = "PraisesCount";//"PraisesCount":2,
    private static final String ReplyCount = "ReplyCount";//"ReplyCount":2,
    private static final String ReplyLocation = "ReplyLocation";//"ReplyLocation":"回复位置",
    private static final  String ReplyUserId = "ReplyUserId";//"ReplyUserId":"回复用户Id",
    private static final String ReplyUserName = "ReplyUserName";//"ReplyUserName":"回复人的用户名",
    private static final String UserId = "UserId";//"UserId":"用户id",
    private static final String UserName = "UserName";//"UserName":"用户名",
    private static final String UserPhoto = "UserPhoto";//"UserPhoto":"用户头像"
    private static final String LoginUserId  = "LoginUserId";//所属的登录用户ID
    private static final String CommentType  = "CommentType";//1 myComment  2 "我的评论" 中的第一级 3.是 "我的评论" 中的第二级

    // CommentType:将所有评论总数保存到第一条，然后 1 是 MyCommentBean 2 是 MyCommentBeanItem，第二层
    //         CommentType:4      存 CommentCont
    //         CommentType:1 主最外面的一层 MyCommentBean(在list中那一层)
    //         CommentType:2 主体的内层 MyCommentBeanItem
    //         CommentType:3 主题的第二层 MyCommentBeanItem(在MyCommentBeanItem中的ArrayList<MyCommentBeanItem>里)
    private static final String DataFormatPatten = "yyyy/MM/dd HH:mm:ss:SSSS";
    /**
     * One file and one table hold rows for every logged-in user; the LoginUserId column keeps them
     * apart.
     */
    private static final String DB_NAME = "mycomments_new.db";
    private static final String TABLE_NAME = "mycomments";
    private static final String TAG = "NewsMyCommentsDBHelper_new";
    /**
     * Holds the application object set by getInstance; instance methods pass it to getExcutor.
     */
    private Context context;

    /**
     * Lazily created and never reset. exit does not drop it, so a later getExcutor wraps the same
     * object again.
     */
    static private NewsMyCommentsDBHelper_new mInstance = null;

    /**
     * Private, so instances come only from getInstance, which passes the application object as the
     * context.
     */
    private NewsMyCommentsDBHelper_new(Context context) {
        // CursorFactory设置为null,使用默认值
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite uses the declared types only for affinity, so the lengths in varchar(64) or
        // Integer(8) are not enforced and a longer Content string is stored in full. There is no
        // primary key or unique constraint, so inserting the same comment twice gives two rows.
        db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME
                + " ( "
                + LoginUserId +" varchar(64),"
                + CommentCount +" Integer(8),"
                + CommentType +" Integer(2),"
                + NewsId +" varchar(64),"
                + NewsTitle + " nvarchar(64),"
                + CommentTime + " varchar(32),"
                + CommentId + " varchar(64),"
                + Content + " nvarchar(512),"
                + GeographicInformation + " varchar(64),"
                + GrandpaId + " varchar(64),"
                + Location + " nvarchar(64),"
                + ParentContent + " nvarchar(512),"
                + ParentId + " varchar(64),"
                + PraisesCount + " Integer(8),"
                + ReplyCount + " Integer(8),"
                + ReplyLocation + " nvarchar(64),"
                + ReplyUserId + " varchar(64),"
                + ReplyUserName + " nvarchar(32),"
                + UserId + " varchar(64),"
                + UserName + " varchar(32),"
                + UserPhoto + " nvarchar(100),"
                + Error + " nvarchar(50)"
                + " )");

    }

    public static NewsMyCommentsDBHelper_new getInstance() {
        if (mInstance == null) {
            // 会其它线程进入判断后，阻塞在同步代码块前面。
            synchronized (NewsMyCommentsDBHelper_new.class) {
                // 进来后，需要再判断一次，解决重复创建问题
                if (mInstance == null) {
                    // The object returned by NewsApplication.getInstance() becomes the context for
                    // the rest of the process, because mInstance is never cleared.
                    mInstance = new NewsMyCommentsDBHelper_new(NewsApplication
                            .getInstance());
                }
            }
        }
        return mInstance;
    }

    /**
     * Empty, so raising the version number without adding code here leaves existing tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds the count row, CommentType 4. Only LoginUserId and CommentCount carry data. The other
     * columns get empty strings or 0 rather than NULL, so every row has the same shape.
     */
    private ContentValues orgInputData(String loginUserid,int commentCount){//评论总数那一条

        ContentValues contentValue = new ContentValues();
        contentValue.put(LoginUserId,loginUserid);

        contentValue.put(CommentCount,commentCount);
        contentValue.put(CommentType,4);

        contentValue.put(NewsId,"");
        contentValue.put(NewsTitle,"");
        contentValue.put(CommentTime,"");
        contentValue.put(CommentId,"");
        contentValue.put(Content,"");
        contentValue.put(GeographicInformation,"");
        contentValue.put(GrandpaId,"");
        contentValue.put(Location,"");
        contentValue.put(ParentContent,"");
        contentValue.put(ParentId,"");
        contentValue.put(PraisesCount,0);
        contentValue.put(ReplyCount,0);
        contentValue.put(ReplyLocation,"");
        contentValue.put(ReplyUserId,"");
        contentValue.put(ReplyUserName,"");
        contentValue.put(UserId,"");
        contentValue.put(UserName,"");
        contentValue.put(UserPhoto,"");
        contentValue.put(Error,"");

        return  contentValue;
    }

    /**
     * Builds the type-1 row for one news entry. Only NewsId, NewsTitle and the formatted
     * CommentTime are kept, and these are exactly the three columns getComments reads back for
     * type 1.
     */
    private ContentValues orgInputData(String loginUserid,MyCommentBean commentDTO){//说根是主信息

        ContentValues contentValue = new ContentValues();
        contentValue.put(LoginUserId,loginUserid);

        contentValue.put(CommentCount,0);
        contentValue.put(CommentType,1);

        contentValue.put(NewsId,commentDTO.getNewsId());
        contentValue.put(NewsTitle,commentDTO.getNewsTitle());
        // Time is stored as text in DataFormatPatten, with zero-padded fields running from year
        // down to fraction. String order therefore matches time order; for example, month 09 sorts
        // before 10 only because both have two digits. The DESC sort in getComments relies on
        // this, and reading back must parse with the same pattern.
        contentValue.put(CommentTime, DateUtils.dealDate2String(commentDTO.getCommentTime(),DataFormatPatten));

        contentValue.put(CommentId,"");
        contentValue.put(Content,"");
        contentValue.put(GeographicInformation,"");
        contentValue.put(GrandpaId,"");
        contentValue.put(Location,"");
        contentValue.put(ParentContent,"");
        contentValue.put(ParentId,"");
        contentValue.put(PraisesCount,0);
        contentValue.put(ReplyCount,0);
        contentValue.put(ReplyLocation,"");
        contentValue.put(ReplyUserId,"");
        contentValue.put(ReplyUserName,"");
        contentValue.put(UserId,"");
        contentValue.put(UserName,"");
        contentValue.put(UserPhoto,"");
        contentValue.put(Error,"");

        return  contentValue;
    }


    /**
     * Builds a full row for a MyCommentBeanItem with the given type: 2 for items under a news
     * entry, 3 for replies. Every item field is copied except the reply list, which lives in
     * separate type-3 rows. CommentCount is written as 0, so items read back always report 0.
     */
    private ContentValues orgInputData(String loginUserid,int type,MyCommentBeanItem commentDTO){//type 2是主体结构 第二层, type 3是第三层

        ContentValues contentValue = new ContentValues();
        contentValue.put(LoginUserId,loginUserid);

        contentValue.put(CommentCount,0);
        contentValue.put(CommentType,type);

        contentValue.put(NewsId,commentDTO.getNewsId());
        contentValue.put(NewsTitle,commentDTO.getNewsTitle());
        contentValue.put(CommentTime, DateUtils.dealDate2String(commentDTO.getCommentTime(),DataFormatPatten));

        contentValue.put(CommentId,commentDTO.getCommentId());
        contentValue.put(Content,commentDTO.getContent());
        contentValue.put(GeographicInformation,commentDTO.getGeographicInformation());
        // GrandpaId is the link getComments uses to attach a type-3 reply to the type-2 item whose
        // CommentId equals it.
        contentValue.put(GrandpaId,commentDTO.getGrandpaId());
        contentValue.put(Location,commentDTO.getLocation());
        contentValue.put(ParentContent,commentDTO.getParentContent());
        contentValue.put(ParentId,commentDTO.getParentId());
        contentValue.put(PraisesCount,commentDTO.getPraisesCount());
        contentValue.put(ReplyCount,commentDTO.getReplyCount());
        contentValue.put(ReplyLocation,commentDTO.getReplyLocation());
        contentValue.put(ReplyUserId,commentDTO.getReplyUserId());
        contentValue.put(ReplyUserName,commentDTO.getReplyUserName());
        contentValue.put(UserId,commentDTO.getUserId());
        contentValue.put(UserName,commentDTO.getUserName());
        contentValue.put(UserPhoto,commentDTO.getUserPhoto());
        contentValue.put(Error,commentDTO.getError());

        return  contentValue;
    }

    /**
     * Returns at once for a null or empty list, so neither the clear nor a new count row happens.
     * An empty result therefore cannot wipe the cached rows.
     */
    public void saveComments(final String loginUserId, final List<MyCommentBean> list, final int commentCount, boolean isClean) { //commentCount 是评论总数
        if (list == null || list.isEmpty()) return;
        // getExcutor also overwrites the static appContext with this helper's application context.
        DBExecutorHelper dbExecutorHelper = getExcutor(context);
        // clear removes rows of ContextDTO.getUserId(), not of the loginUserId argument. Reads
        // also filter on ContextDTO.getUserId(), so rows saved under a different loginUserId are
        // neither cleared nor read.
        if (isClean) {
            clear(dbExecutorHelper);
        }
        // All inserts run in one transaction task. The count row goes first, then each bean
        // followed by its items, each item followed by its replies. For example, one bean with two
        // items that each have one reply gives rows of type 4, 1, 2, 3, 2, 3.
        Objects.requireNonNull(dbExecutorHelper).excute(dbExecutorHelper.new TranctionTask() {
            @Override
            public void excuteTranction(SQLiteDatabase db) throws Exception {
                // A new count row is added on every save. Without isClean, several type-4 rows
                // accumulate, and getComments keeps whichever one its cursor returns last.
                db.insert(TABLE_NAME, null, orgInputData(loginUserId,commentCount));

                for (MyCommentBean commentDTO : list) {
                    // 1 是 MyCommentBean 2 是 MyCommentBeanItem，第二层
                    db.insert(TABLE_NAME, null, orgInputData(loginUserId,commentDTO));
                    List<MyCommentBeanItem> mainComment = commentDTO.getNewsInfoDTOs();
                    // Null lists are skipped, so a bean without items stores only its type-1 row,
                    // and an item without replies stores only its type-2 row.
                    if (mainComment != null) {
                        for (MyCommentBeanItem mainitem : mainComment) {
                            db.insert(TABLE_NAME, null, orgInputData(loginUserId,2,mainitem));
                            List<MyCommentBeanItem> childComment = mainitem.getReplyComments();
                            if (childComment != null) {
                                for (MyCommentBeanItem childitem : childComment) {
                                    db.insert(TABLE_NAME, null, orgInputData(loginUserId,3,childitem));
                                }
                            }
                        }
                    }
                }

            }
        });

    }

    /**
     * Adds one type-3 reply without touching the count row; a null item is ignored. It is read
     * back only if its NewsId and GrandpaId match a stored type-2 item belonging to the current
     * ContextDTO user.
     */
    public void saveReplyComment(final String loginUserId,final MyCommentBeanItem childitem){

        if (childitem == null) return;
        DBExecutorHelper dbExecutorHelper = getExcutor(context);

        Objects.requireNonNull(dbExecutorHelper).excute(dbExecutorHelper.new TranctionTask() {
            @Override
            public void excuteTranction(SQLiteDatabase db) throws Exception {
                db.insert(TABLE_NAME, null, orgInputData(loginUserId,3,childitem));
            }
        });

    }

    /**
     * Deletes every row, of all types, whose LoginUserId is ContextDTO.getUserId(). It goes
     * through DBExecutorHelper.delete directly, not inside a transaction task.
     */
    private void clear(DBExecutorHelper dbExecutorHelper) {
        dbExecutorHelper.delete(TABLE_NAME,
                LoginUserId + "  = ? ", new String[]{ContextDTO.getUserId()});
    }

    /**
     * Runs four query stages in one transaction task, all filtered by ContextDTO.getUserId(). Each
     * later stage fills lists created by the earlier one, so their order cannot be changed.
     */
    public void getComments(final DBExecutorHelper.FinishDBTask finishDBTask) {
        DBExecutorHelper dbExecutorHelper = getExcutor(context);
        Objects.requireNonNull(dbExecutorHelper).excute(dbExecutorHelper.new TranctionTask(finishDBTask) {
            @Override
            public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {

                // Stays 0 when no type-4 row exists, for example before the first non-empty save.
                int CommentCont = 0;
                // 获得所有评论总数
                Cursor cursor_count = dbwriter.query(TABLE_NAME, new String[]{CommentCount},
                        LoginUserId + "  = ? " + "and " + CommentType + " = 4 ", new String[]{ContextDTO.getUserId()},
                        null, null, null);

                if (cursor_count != null) {
                    try {
                        // Each row overwrites the value, so with several count rows the last one
                        // returned wins.
                        while (cursor_count.moveToNext()) {
                            int CommentIndex_CommentCount = cursor_count
                                    .getColumnIndex(CommentCount);
                            CommentCont = cursor_count.getInt(CommentIndex_CommentCount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor_count != null) {
                            cursor_count.close();
                        }
                    }
                }

                //<!----------- 获取第一层评论列表 -------------->
                List<MyCommentBean> commentDTOs=new ArrayList<>();
                // A null projection returns all columns. Rows are sorted newest first by comparing
                // the stored time strings.
                Cursor cursor = dbwriter.query(TABLE_NAME, null,
                        LoginUserId + "  = ? "
                        + "and "+CommentType + " = 1  ", new String[]{ContextDTO.getUserId()},
                        null, null, CommentTime+" DESC");

                if (cursor != null) {
                    try {
                        // A type-1 row fills only id, title and time; items are attached in the
                        // next stage.
                        while (cursor.moveToNext()) {

                            // NewsId NewsTitle CommentTime
                            int CommentIndex_NewsId = cursor.getColumnIndex(NewsId);
                            int CommentIndex_NewsTitle = cursor.getColumnIndex(NewsTitle);
                            int CommentIndex_CommentTime = cursor.getColumnIndex(CommentTime);
                            MyCommentBean commentDTO = new MyCommentBean();
                            // Parses with the same pattern orgInputData used to write the value.
                            commentDTO.setCommentTime(DateUtils.dealString2Date(cursor.getString(CommentIndex_CommentTime),DataFormatPatten));
                            commentDTO.setNewsId(cursor.getString(CommentIndex_NewsId));
                            commentDTO.setNewsTitle(cursor.getString(CommentIndex_NewsTitle));

                            commentDTOs.add(commentDTO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }

                //<!----------- 选择 第二 层数据-------------->
                Cursor cursor_main = null;
                // One query per news entry, so N beans cost N queries in this stage.
                int newsSize = commentDTOs.size();
                for (int i = 0; i < newsSize; i++) {
                    // Items are matched to a bean by NewsId alone. If two type-1 rows share a
                    // NewsId, each of them receives every matching item.
                    cursor_main = dbwriter.query(TABLE_NAME, null,
                            LoginUserId + "  = ? "
                            + "and "+CommentType + " = 2  "
                            + "and "+ NewsId + " = ?  ", new String[]{ContextDTO.getUserId(),commentDTOs.get(i).getNewsId()},
                            null, null, null);

                    if (cursor_main != null) {
                        try {
                            // A freshly built bean has no list yet, so a new one is made here and
                            // set back once reading ends.
                            ArrayList<MyCommentBeanItem> NewsInfoDTOs = commentDTOs.get(i).getNewsInfoDTOs();
                            if (NewsInfoDTOs == null) {
                                NewsInfoDTOs = new ArrayList<>();
                            }
                            while (cursor_main.moveToNext()) {

                                int CommentIndex_CommentCount = cursor_main.getColumnIndex(CommentCount);
                                int CommentIndex_CommentId = cursor_main.getColumnIndex(CommentId);
                                int CommentIndex_CommentTime = cursor_main.getColumnIndex(CommentTime);
                                int CommentIndex_Content = cursor_main.getColumnIndex(Content);
                                int CommentIndex_Error = cursor_main.getColumnIndex(Error);
                                int CommentIndex_GeographicInformation = cursor_main.getColumnIndex(GeographicInformation);
                                int CommentIndex_GrandpaId = cursor_main.getColumnIndex(GrandpaId);
                                int CommentIndex_Location = cursor_main.getColumnIndex(Location);
                                int CommentIndex_NewsId = cursor_main.getColumnIndex(NewsId);
                                int CommentIndex_NewsTitle = cursor_main.getColumnIndex(NewsTitle);

                                int CommentIndex_ParentContent = cursor_main.getColumnIndex(ParentContent);
                                int CommentIndex_ParentId = cursor_main.getColumnIndex(ParentId);
                                int CommentIndex_PraisesCount = cursor_main.getColumnIndex(PraisesCount);
                                int CommentIndex_ReplyCount = cursor_main.getColumnIndex(ReplyCount);
                                int CommentIndex_ReplyLocation = cursor_main.getColumnIndex(ReplyLocation);
                                int CommentIndex_ReplyUserId = cursor_main.getColumnIndex(ReplyUserId);
                                int CommentIndex_ReplyUserName = cursor_main.getColumnIndex(ReplyUserName);
                                int CommentIndex_UserId = cursor_main.getColumnIndex(UserId);
                                int CommentIndex_UserName = cursor_main.getColumnIndex(UserName);
                                int CommentIndex_UserPhoto = cursor_main.getColumnIndex(UserPhoto);

                                MyCommentBeanItem commentDTO = new MyCommentBeanItem();
                                commentDTO.setCommentCount(cursor_main.getInt(CommentIndex_CommentCount));
                                commentDTO.setCommentId(cursor_main.getString(CommentIndex_CommentId));
                                commentDTO.setCommentTime(DateUtils.dealString2Date(cursor_main.getString(CommentIndex_CommentTime),DataFormatPatten));
                                commentDTO.setContent(cursor_main.getString(CommentIndex_Content));
                                commentDTO.setError(cursor_main.getString(CommentIndex_Error));
                                commentDTO.setGeographicInformation(cursor_main.getString(CommentIndex_GeographicInformation));
                                commentDTO.setGrandpaId(cursor_main.getString(CommentIndex_GrandpaId));
                                commentDTO.setLocation(cursor_main.getString(CommentIndex_Location));
                                commentDTO.setNewsId(cursor_main.getString(CommentIndex_NewsId));
                                commentDTO.setNewsTitle(cursor_main.getString(CommentIndex_NewsTitle));
                                commentDTO.setParentContent(cursor_main.getString(CommentIndex_ParentContent));

                                commentDTO.setParentId(cursor_main.getString(CommentIndex_ParentId));
                                commentDTO.setPraisesCount(cursor_main.getInt(CommentIndex_PraisesCount));

                                // Left null here; the third stage creates and fills it.
                                commentDTO.setReplyComments(null);
                                commentDTO.setReplyCount(cursor_main.getInt(CommentIndex_ReplyCount));
                                commentDTO.setReplyLocation(cursor_main.getString(CommentIndex_ReplyLocation));
                                commentDTO.setReplyUserId(cursor_main.getString(CommentIndex_ReplyUserId));
                                commentDTO.setReplyUserName(cursor_main.getString(CommentIndex_ReplyUserName));
                                commentDTO.setUserId(cursor_main.getString(CommentIndex_UserId));
                                commentDTO.setUserName(cursor_main.getString(CommentIndex_UserName));
                                commentDTO.setUserPhoto(cursor_main.getString(CommentIndex_UserPhoto));

                                NewsInfoDTOs.add(commentDTO);
                            }
                            // Reached only when reading finished without an exception. Otherwise a
                            // newly made list is never attached to the bean.
                            commentDTOs.get(i).setNewsInfoDTOs(NewsInfoDTOs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closed in finally so a failing entry does not leak a cursor; the
                            // loop goes on with the next bean.
                            cursor_main.close();
                        }
                    }
                }
                //<!----------- 选择 第 三 层数据-------------->
                Cursor cursor_child = null;
                int newsSize1 = commentDTOs.size();
                for (int i = 0; i < newsSize1; i++) {
                    // Expects the second stage to have given every bean a list. Each item costs
                    // one more query, so the total is 2 plus beans plus items: 3 beans with 2
                    // items each take 2 + 3 + 6 = 11 queries.
                    int mainSize = commentDTOs.get(i).getNewsInfoDTOs().size();
                    for(int j = 0; j < mainSize; j++){

                        // A reply is found by NewsId plus GrandpaId equal to the item's CommentId.
                        // It links to its item through GrandpaId, not ParentId.
                        cursor_child = dbwriter.query(TABLE_NAME, null,
                                LoginUserId + "  = ? "
                                        + "and "+CommentType + " = 3  "
                                        + "and "+ NewsId + " = ?  "+ "and "
                                        + GrandpaId + " = ? ", new String[]{ContextDTO.getUserId(),commentDTOs.get(i).getNewsId(),commentDTOs.get(i).getNewsInfoDTOs().get(j).getCommentId()},
                                null, null, null);

                        if (cursor_child != null) {
                            try {
                                // Unlike the second stage, a new list is attached to the item
                                // before filling, so it stays attached even if reading fails
                                // midway.
                                ArrayList<MyCommentBeanItem> NewsInfoDTOs = commentDTOs.get(i).getNewsInfoDTOs().get(j).getReplyComments();
                                if (NewsInfoDTOs == null) {
                                    NewsInfoDTOs = new ArrayList<>();
                                    commentDTOs.get(i).getNewsInfoDTOs().get(j).setReplyComments(NewsInfoDTOs);
                                }
                                while (cursor_child.moveToNext()) {

                                    int CommentIndex_CommentCount = cursor_child.getColumnIndex(CommentCount);
                                    int CommentIndex_CommentId = cursor_child.getColumnIndex(CommentId);
                                    int CommentIndex_CommentTime = cursor_child.getColumnIndex(CommentTime);
                                    int CommentIndex_Content = cursor_child.getColumnIndex(Content);
                                    int CommentIndex_Error = cursor_child.getColumnIndex(Error);
                                    int CommentIndex_GeographicInformation = cursor_child.getColumnIndex(GeographicInformation);
                                    int CommentIndex_GrandpaId = cursor_child.getColumnIndex(GrandpaId);
                                    int CommentIndex_Location = cursor_child.getColumnIndex(Location);
                                    int CommentIndex_NewsId = cursor_child.getColumnIndex(NewsId);
                                    int CommentIndex_NewsTitle = cursor_child.getColumnIndex(NewsTitle);

                                    int CommentIndex_ParentContent = cursor_child.getColumnIndex(ParentContent);
                                    int CommentIndex_ParentId = cursor_child.getColumnIndex(ParentId);
                                    int CommentIndex_PraisesCount = cursor_child.getColumnIndex(PraisesCount);
                                    int CommentIndex_ReplyCount = cursor_child.getColumnIndex(ReplyCount);
                                    int CommentIndex_ReplyLocation = cursor_child.getColumnIndex(ReplyLocation);
                                    int CommentIndex_ReplyUserId = cursor_child.getColumnIndex(ReplyUserId);
                                    int CommentIndex_ReplyUserName = cursor_child.getColumnIndex(ReplyUserName);
                                    int CommentIndex_UserId = cursor_child.getColumnIndex(UserId);
                                    int CommentIndex_UserName = cursor_child.getColumnIndex(UserName);
                                    int CommentIndex_UserPhoto = cursor_child.getColumnIndex(UserPhoto);

                                    MyCommentBeanItem commentDTO = new MyCommentBeanItem();
                                    commentDTO.setCommentCount(cursor_child.getInt(CommentIndex_CommentCount));
                                    commentDTO.setCommentId(cursor_child.getString(CommentIndex_CommentId));
                                    commentDTO.setCommentTime(DateUtils.dealString2Date(cursor_child.getString(CommentIndex_CommentTime),DataFormatPatten));
                                    commentDTO.setContent(cursor_child.getString(CommentIndex_Content));
                                    commentDTO.setError(cursor_child.getString(CommentIndex_Error));
                                    commentDTO.setGeographicInformation(cursor_child.getString(CommentIndex_GeographicInformation));
                                    commentDTO.setGrandpaId(cursor_child.getString(CommentIndex_GrandpaId));
                                    commentDTO.setLocation(cursor_child.getString(CommentIndex_Location));
                                    commentDTO.setNewsId(cursor_child.getString(CommentIndex_NewsId));
                                    commentDTO.setNewsTitle(cursor_child.getString(CommentIndex_NewsTitle));
                                    commentDTO.setParentContent(cursor_child.getString(CommentIndex_ParentContent));

                                    commentDTO.setParentId(cursor_child.getString(CommentIndex_ParentId));
                                    commentDTO.setPraisesCount(cursor_child.getInt(CommentIndex_PraisesCount));

                                    commentDTO.setReplyComments(null);
                                    commentDTO.setReplyCount(cursor_child.getInt(CommentIndex_ReplyCount));
                                    commentDTO.setReplyLocation(cursor_child.getString(CommentIndex_ReplyLocation));
                                    commentDTO.setReplyUserId(cursor_child.getString(CommentIndex_ReplyUserId));
                                    commentDTO.setReplyUserName(cursor_child.getString(CommentIndex_ReplyUserName));
                                    commentDTO.setUserId(cursor_child.getString(CommentIndex_UserId));
                                    commentDTO.setUserName(cursor_child.getString(CommentIndex_UserName));
                                    commentDTO.setUserPhoto(cursor_child.getString(CommentIndex_UserPhoto));

                                    NewsInfoDTOs.add(commentDTO);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Closed even after an exception, and the loops carry on with the
                                // next item.
                                cursor_child.close();
                            }
                        }
                    }
                }

                // Hands the count and the tree to the finishDBTask callback. The count comes from
                // the stored row, not from the list size, so the two can differ.
                setResult(new TwoData<>(CommentCont,commentDTOs));
            }
        });
    }

    /**
     * Deletes every row with this CommentId across all users and types, right away through
     * DBExecutorHelper.delete. Type-3 replies that point to it through GrandpaId stay, and no
     * count row is adjusted.
     */
    public void deleteComment(String commnetID){
        DBExecutorHelper dbExecutorHelper = getExcutor(context);
        dbExecutorHelper.delete(TABLE_NAME, CommentId + " = ?", new String[]{commnetID});
    }

    /**
     * Shared executor over the singleton helper; every instance method gets it through getExcutor.
     */
    private static DBExecutorHelper excutor;
    /**
     * Last application context passed to getExcutor, also used as the lock object there.
     */
    private static Context appContext;

    /**
     * Closes and drops the shared executor; the next getExcutor call builds a new one around the
     * same singleton. Clearing appContext leaves the singleton's own context field unchanged.
     */
    public static void exit() {
        if (appContext != null) {
            appContext = null;
        }
        if (excutor != null) {
            excutor.close();
            excutor = null;
        }
    }

    /**
     * The fast path returns the cached executor without locking. Otherwise it locks on the
     * application context and creates the executor once. context must not be null, because
     * getApplicationContext is called on it first.
     */
    public static DBExecutorHelper getExcutor(Context context) {
        // Overwritten on every call, even when the executor already exists.
        appContext = context.getApplicationContext();
        if (excutor != null) {
            return excutor;
        } else {
            synchronized (appContext) {
                if (excutor == null) {
                    excutor = new DBExecutorHelper(getInstance());
                }
                return excutor;
            }
        }
    }


}
