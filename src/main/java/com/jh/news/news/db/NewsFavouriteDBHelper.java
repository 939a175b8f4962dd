/*
 * Keeps per-user favourite news in a local SQLite table and runs most of its work through one
 * shared DBExecutorHelper, which getExcutor creates lazily around the static getInstance() helper.
 * setGoodState deletes any existing row for a news id and user and, unless the flag is
 * NONFAVOURITE, inserts a fresh row, so each pair holds at most one row written this way.
 * getAlreadyGood and getFavourites run queries inside executor transaction tasks and hand their
 * results to a FinishDBTask callback instead of returning them. add feeds a list through
 * setGoodState, and exit closes and drops the shared executor so the next getExcutor call builds a
 * new one.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.utils.DateUtils;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.persistence.db.DBExecutorHelper;

import java.util.ArrayList;
import java.util.List;

public class NewsFavouriteDBHelper extends SQLiteOpenHelper {

    private static Context appContext;
    private static final String TAG = "sql";
    // 收藏标示
    public static final int FAVOURITE = 1;
    // 非收藏标示
    public static final int NONFAVOURITE = 0;
    private static final String DB_NAME = "newsfavor.db";

    private static final String TABLE_NAME = "newsfavor";
    private static NewsFavouriteDBHelper mInstance;
    private Context context;
    private static DBExecutorHelper excutor;

    public NewsFavouriteDBHelper(Context context) {
	// Schema version 8: opening a database stored with a lower version runs onUpgrade, which drops
	// and recreates the table.
	super(context, DB_NAME, null, 8);
	this.context = context;
    }

    /**
     * 创建表的sql语句 成员 新闻的Id，新闻的标题，图片路径
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
	try {
	    // FavoriteDate holds text in the pattern yyyy.MM.dd HH:mm:ss:SSS as written by add, and
	    // alreadyGood holds the flag passed to setGoodState.
	    db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_NAME
		    + " (newsId varchar(64),alreadyGood int(1),userId varchar(64),FavoriteDate varchar(64),"
		    + "Title varchar(64),NewsPhoto varchar(256),NewsUrl varchar(256), "
		    + "detailUrl varchar(256), shareUrl varchar(256), " + "newstates int(5)," + "publishMethod int(5));");

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	// Dropping the table discards every saved favourite before it is recreated, so no rows survive
	// a version change; the drop sits outside the try, so a failure there reaches the caller.
	db.execSQL("DROP TABLE " + TABLE_NAME);
	try {
	    onCreate(db);
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 清理内存
     */
    public static void exit() {
	// Only the static references are cleared; a later getExcutor call sets appContext again and
	// builds a new executor.
	if (appContext != null) {
	    appContext = null;
	}
	if (excutor != null) {
	    excutor.close();
	    excutor = null;
	}
    }

    public static DBExecutorHelper getExcutor(Context context) {

	{
	    // Each call replaces appContext with the argument's application context, and that same
	    // object serves as the lock below.
	    appContext = context.getApplicationContext();
	    if (excutor != null) {

		return excutor;
	    } else {
		synchronized (appContext) {
		    // Checked again under the lock so two first callers do not each build an executor; the
		    // executor wraps the static getInstance() helper, not necessarily the object this was
		    // called on.
		    if (excutor == null) {
			excutor = new DBExecutorHelper(getInstance());
		    }
		    return excutor;
		}
	    }

	}

    }

    /**
     * 获取新闻是否被当前用户赞过的标识
     * 
     * @param newsId
     * @param userId
     * @param finishTask
     */
    public void getAlreadyGood(final String newsId, final String userId, final DBExecutorHelper.FinishDBTask finishTask) {

	String sql = String.format("SELECT * FROM %s where newsId='" + newsId + "' and userId='" + userId + "';",
		TABLE_NAME);
	DBExecutorHelper db;
	try {
	    db = getExcutor(context);
	    // The query runs inside an executor transaction task, and its outcome reaches finishTask
	    // through setResult, not through a return value.
	    db.excute(db.new TranctionTask(finishTask) {

		@Override
		public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
		    Cursor cursor = null;
		    try {
			// Both ids are bound as ? arguments, and only the alreadyGood column is read.
			cursor = dbwriter.query(TABLE_NAME, new String[] { "alreadyGood" }, "newsId = ? and userId = ? ",
				new String[] { newsId, userId }, null, null, null);

			if (cursor == null) {
			    setResult(false);
			    return;
			}
			// Only the first matching row counts: alreadyGood of 1 gives true and any other value
			// gives false; with no matching row, no result is set here.
			if (cursor.moveToNext()) {
			    int alreadyGoodResult = cursor.getInt(cursor.getColumnIndex("alreadyGood"));
			    if (alreadyGoodResult == 1) {
				setResult(true);
				return;
			    } else {
				setResult(false);
				return;
			    }
			}
		    } finally {
			if (cursor != null) {
			    cursor.close();
			}
		    }
		}

	    });
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * 设置是否收藏
     * 
     * @param flag
     * @param newsId
     * @param userId
     * @param FavoriteDate
     * @param Title
     * @param NewsPhoto
     * @param NewsUrl
     * @param detailUrl
     * @param shareUrl
     * @param newstates
     * @param publishMethod
     */
    public void setGoodState(int flag, String newsId, String userId, String FavoriteDate, String Title,
	    String NewsPhoto, String NewsUrl, String detailUrl, String shareUrl, int newstates, int publishMethod) {

	// Both branches first remove the existing row for this news id and user. NONFAVOURITE stops
	// there, while any other flag goes on to insert a new row with that flag, so favouriting the
	// same item again replaces its row instead of adding a second one.
	if (flag == NONFAVOURITE) {
	    try {
		delete(newsId, userId, null);
		return;
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	} else {
	    try {
		delete(newsId, userId, null);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	try {
	    DBExecutorHelper excutor = getExcutor(context);
	    ContentValues dest = new ContentValues();
	    dest.put("newsId", newsId);
	    dest.put("alreadyGood", flag);
	    dest.put("NewsUrl", NewsUrl);
	    dest.put("NewsPhoto", NewsPhoto);
	    dest.put("userId", userId);
	    dest.put("FavoriteDate", FavoriteDate);
	    dest.put("Title", Title);
	    dest.put("detailUrl", detailUrl);
	    dest.put("shareUrl", shareUrl);
	    dest.put("newstates", newstates);
	    dest.put("publishMethod", publishMethod);

	    excutor.insert(TABLE_NAME, null, dest);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * 根据条件删除表数据
     * 
     * @param newsId
     * @param userId
     * @param agms
     */
    public void delete(String newsId, String userId, String[] agms) {
	try {
	    DBExecutorHelper excutor = getExcutor(context);

	    // The condition matches rows on both newsId and userId together.
	    excutor.delete(TABLE_NAME, "newsId = ? " + "and userId = ? ", new String[] { newsId, userId });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 清空收藏表
     */
    public void clear() {

	try {
	    // A null where clause deletes every row, whatever user saved it.
	    getExcutor(context).delete(TABLE_NAME, null, null);
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }

    public void getFavourites(final String userId, DBExecutorHelper.FinishDBTask task) {

	DBExecutorHelper excutor = getExcutor(context);
	excutor.excute(excutor.new TranctionTask(task) {

	    @Override
	    public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
		List<ReturnNewsDTO> array = new ArrayList<ReturnNewsDTO>();
		Cursor cursor = null;
		try {
		    // Only the given user's rows, sorted on the FavoriteDate text in descending order.
		    cursor = dbwriter.query(TABLE_NAME, null, "userId = ? ", new String[] { userId }, null, null,
			    "FavoriteDate desc");

		    if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
			    ReturnNewsDTO item = new ReturnNewsDTO();
			    item.setNewsId(cursor.getString(cursor.getColumnIndex("newsId")));
			    item.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
			    // Parsed with the same pattern that add uses to write the value, so the two must
			    // change together.
			    item.setFavoriteDate(DateUtils.dealString2Date(cursor.getString(cursor
				    .getColumnIndex("FavoriteDate")), "yyyy.MM.dd HH:mm:ss:SSS"));
			    item.setNewsPhoto(cursor.getString(cursor.getColumnIndex("NewsPhoto")));
			    item.setNewsUrl(cursor.getString(cursor.getColumnIndex("NewsUrl")));
			    item.setDetailUrl(cursor.getString(cursor.getColumnIndex("detailUrl")));
			    item.setShareUrl(cursor.getString(cursor.getColumnIndex("shareUrl")));
			    item.setNewsState(cursor.getInt(cursor.getColumnIndex("newstates")));
			    item.setPublishMethod(cursor.getInt(cursor.getColumnIndex("publishMethod")));
			    array.add(item);
			}
		    }
		} finally {
		    if (cursor != null) {
			cursor.close();
		    }
		}
		// A user with no rows gets an empty list rather than null.
		setResult(array);
	    }

	});

    }

    public void add(final List<ReturnNewsDTO> news, final boolean all) {

	// With all false, the whole table, including every user's rows, is emptied before the new list
	// goes in; with all true, existing rows stay and only matching news ids are replaced through
	// setGoodState.
	if (!all) {
	    clear();
	}
	DBExecutorHelper excutor = getExcutor(context);
	excutor.excute(excutor.new TranctionTask() {

	    @Override
	    public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
		for (ReturnNewsDTO item : news) {
		    // Rows are saved under the preference id of the current NewsApplication user rather
		    // than an id from the items, and null photo or news URLs are stored as empty strings.
		    setGoodState(FAVOURITE, item.getNewsId(), NewsApplication.getInstance().getUser_2().getUserPreferenceId(),
			    DateUtils.dealDate2String(item.getFavoriteDate(), "yyyy.MM.dd HH:mm:ss:SSS"), item.getTitle(),
			    item.getNewsPhotoURL() == null ? "" : item.getNewsPhotoURL(),
			    item.getNewsUrlNew() == null ? "" : item.getNewsUrlNew(), item.getDetailUrl(), item
				    .getShareUrl(), item.getNewsState(), item.getPublishMethod());
		}

	    }

	});

    }

    /**
     * Created lazily on the NewsApplication object, and this is the instance that getExcutor
     * wraps.
     */
    public static NewsFavouriteDBHelper getInstance() {
	if (mInstance == null) {
	    mInstance = new NewsFavouriteDBHelper(NewsApplication.getInstance());
	}
	return mInstance;
    }

}
