/*
 * Stores the current user's published news items in a local SQLite table, one row per item, and
 * tags each row with the user id that ContextDTO reports at write time. Callers get the helper
 * from the static getInstance(), which builds it lazily on the application object. insertList
 * writes a batch in one transaction, getPublishList reads the current user's rows newest first,
 * and deleteOne and clear remove only that user's rows. Publish times go in as epoch milliseconds
 * and come back as Date objects, and the read and delete methods print any exception instead of
 * throwing it.
 */
package com.jh.news.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jh.common.bean.ContextDTO;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.model.PublishDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的发布表
 * 
 */
public class MypublishDBHelper extends SQLiteOpenHelper {
    private Context context;
    private static MypublishDBHelper mInstance;
    private static final String TABLE_MYPUBLISH = "mypublish";
    private static final String DB_NAME = "mypublish.db";
    private final String Id = "Id";// 新闻的Id
    private final String FirstPartName = "FirstPartName";// 频道名称
    private final String PartName = "PartName";// 二级频道名称
    private final String Title = "Title";// 新闻的标题
    private final String PublishTime = "PublishTime";// 时间
    private final String UserId = "UserId";
    private static Context appContext;

    private static MypublishDBHelper instance;

    private MypublishDBHelper(Context context) {
	super(context, DB_NAME, null, 1);
	this.context = context;
    }

    /**
     * Fills the field instance, which is separate from the mInstance used by the static
     * getInstance() below; the first Context passed in is the one kept.
     */
    public MypublishDBHelper getInstance(Context context) {
	if (instance == null) {
	    synchronized (MypublishDBHelper.class) {
		instance = new MypublishDBHelper(context);
	    }
	}
	return instance;
    }

    /**
     * 创建表的sql语句 成员 新闻的Id，频道名称，二级频道名称，新闻的标题，用户Id，发布时间
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
	try {

	    // Every column is varchar(100), including PublishTime, which bindValues fills with epoch
	    // milliseconds.
	    db.execSQL("CREATE TABLE  IF NOT EXISTS " + TABLE_MYPUBLISH + " (" + Id + " varchar(100)," + FirstPartName
		    + " varchar(100)," + PartName + " varchar(100)," + Title + "  varchar(100) ," + UserId
		    + "  varchar(100) ," + PublishTime + " varchar(100));");

	} catch (SQLException e) {
	    e.printStackTrace();
	} catch (IllegalStateException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Empty, so raising the version number leaves the existing table and its rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
    }

    /**
     * 清理内存
     */
    public static void exit() {
	if (appContext != null) {
	    appContext = null;
	}
    }

    /**
     * Builds the shared helper from the NewsApplication object on the first call and returns that
     * same object afterwards.
     */
    public static MypublishDBHelper getInstance() {
	if (mInstance == null) {
	    mInstance = new MypublishDBHelper(NewsApplication.getInstance());
	}
	return mInstance;
    }

    /**
     * 在一个事务中批量添加发布记录
     * 
     * @param array
     */
    public void insertList(final List<PublishDto> array) {
	// Null or empty input returns before any database is opened.
	if (array == null || array.size() == 0) {
	    return;
	}
	SQLiteDatabase db = getWritableDatabase();
	// All inserts commit together: if any insert throws, setTransactionSuccessful is skipped,
	// endTransaction rolls back the whole batch, and the exception reaches the caller.
	db.beginTransaction();
	try {
	    int index = 0;
	    for (PublishDto item : array) {
		index++;

		db.insert(TABLE_MYPUBLISH, null, bindValues(item));
	    }
	    db.setTransactionSuccessful();
	} finally {
	    db.endTransaction();
	}
    }

    public ContentValues bindValues(PublishDto info) {
	ContentValues dest = new ContentValues();
	dest.put(Id, info.getId());
	dest.put(FirstPartName, info.getFirstPartName());
	dest.put(PartName, info.getPartName());
	dest.put(Title, info.getTitle());
	// getPublishTime() must be non-null; it is stored as milliseconds since the epoch (a Date of
	// 1000 ms stores 1000), and getPublishList rebuilds it with new Date(long).
	dest.put(PublishTime, info.getPublishTime().getTime());
	// The owner comes from whoever is the current user at insert time, not from a field of the
	// DTO.
	dest.put(UserId, ContextDTO.getCurrentUserId());
	return dest;
    }

    /**
     * 获取当前用户的发布列表，按发布时间倒序
     * 
     * @return
     */
    public List<PublishDto> getPublishList() {
	List<PublishDto> array = new ArrayList<PublishDto>();
	try {
	    SQLiteDatabase db = getWritableDatabase();

	    String sql = "select * from " + TABLE_MYPUBLISH + " where UserId = ? order by " + PublishTime + " desc";
	    // Bound as a query argument, so only rows saved under the current user id are returned.
	    Cursor cur = db.rawQuery(sql, new String[] { ContextDTO.getCurrentUserId() });

	    // No matching rows skips the loop and gives an empty list; if any step throws, the
	    // exception is only printed and the empty or partly filled list is still returned.
	    if (cur != null && cur.getCount() > 0) {
		int indexId = cur.getColumnIndex(Id);
		int indexFirstPartName = cur.getColumnIndex(FirstPartName);
		int indexPartName = cur.getColumnIndex(PartName);
		int indexTitle = cur.getColumnIndex(Title);
		int indexPublishTime = cur.getColumnIndex(PublishTime);
		while (cur.moveToNext()) {
		    PublishDto item = new PublishDto();
		    item.setFirstPartName(cur.getString(indexFirstPartName));
		    item.setId(cur.getString(indexId));
		    item.setPartName(cur.getString(indexPartName));
		    item.setTitle(cur.getString(indexTitle));
		    item.setPublishTime(new Date(cur.getLong(indexPublishTime)));
		    array.add(item);
		}
	    }
	    if (cur != null) {
		cur.close();
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return array;
    }

    public void deleteOne(PublishDto dto) {
	try {
	    SQLiteDatabase db = getWritableDatabase();
	    // Matches on both news Id and the current user, so a row with the same Id saved under
	    // another user stays.
	    db.delete(TABLE_MYPUBLISH, Id + " = ? and " + UserId + " = ? ",
		    new String[] { dto.getId(), ContextDTO.getCurrentUserId() });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 清空当前用户的发布记录
     * 
     */
    public void clear() {
	try {
	    SQLiteDatabase db = getWritableDatabase();
	    // Rows saved under other user ids stay in the table.
	    db.delete(TABLE_MYPUBLISH, UserId + " = ? ", new String[] { ContextDTO.getCurrentUserId() });
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
}
