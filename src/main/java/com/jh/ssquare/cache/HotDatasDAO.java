/*
 * Caches the hot-data entries attached to a notice in the HotDatas table, keyed by notice id,
 * owning user and a SquarePartType value. Each instance uses the shared writable database from
 * CircleSQLiteOpenHelper. insertHotData deletes any row with the same notice, owner, part type and
 * hot-data id before inserting. insertHotDatas runs that for a whole list in one transaction,
 * getHotDataByNoticeId maps matching rows back to NoticeHotDataDTOs, and deleteHotDatas clears a
 * notice's entries.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.NoticeHotDataDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 本地缓存热资料操作类
 */
public class HotDatasDAO {

	public static final String TABLE_HOTDATAS = "HotDatas";
	
	public static final class HotDatasColumns {
		
		//appDownloadUrl
		public static final String APPDOWNLOADURL = "appDownloadUrl";
		//appName
		public static final String APPNAME = "appName";
		//appPackageName
		public static final String APPPACKAGENAME = "appPackageName";
		//content
		public static final String CONTENT = "content";
		//hotDataId
		public static final String HOTDATAID = "hotDataId";
		//imageurl
		public static final String IMAGEURL = "imageurl";
		//recommendId
		public static final String RECOMMENDID = "recommendId";
		//title
		public static final String TITLE = "title";
		//url
		public static final String URL = "url";
		//label
		public static final String LABEL = "label";
		//notice
		public static final String NOTICEID = "noticeId";
		//所属用户id
		public static final String BELONGUSERID = "belongUserId";
		
		/**
		 * Stored as INTEGER and filled with circlePartType.value() on insert; every query and
		 * delete in this class filters on it.
		 */
		public static final String CIRCLEPARTTYPE = "CirclePartType";
	
		/**
		 * 来自哪里
		 */
		public static final String FROMWHERE = "fromWhere";
		
		public static final String TYPE = "type";
	}
	
	/**
	 * Writable connection taken from the helper singleton when the DAO is built.
	 */
	private SQLiteDatabase db;
	
	/**
	 * If this is the first call to getInstance, this also opens the database and may run table
	 * creation or upgrade.
	 */
	public HotDatasDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
	}
	
	/**
	 * 
	* @Description: 根据noticeId获取相应的热资料列表
	* @param noticeId
	 * @param circlePartType
	* @return
	* @return List<NoticeHotDataDTO>
	 */
	public List<NoticeHotDataDTO> getHotDataByNoticeId(String noticeId, SquarePartType circlePartType, String belongUserId) {
		// Returns rows matching all three keys in whatever order SQLite yields them, since no
		// ORDER BY is given. An empty list means either that nothing matched or that the query
		// threw an SQLException, which is swallowed.
		List<NoticeHotDataDTO> list = new ArrayList<NoticeHotDataDTO>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TABLE_HOTDATAS);
		sql.append(" where ").append(HotDatasColumns.NOTICEID).append("=? ");
		sql.append(" and ").append(HotDatasColumns.BELONGUSERID).append("=? ");
		sql.append(" and ").append(HotDatasColumns.CIRCLEPARTTYPE).append("=? ");
		Cursor c = null;
		try {
			// The part type is bound as a string; because CIRCLEPARTTYPE has INTEGER affinity,
			// SQLite compares it as a number and matches the stored value.
			c = db.rawQuery(sql.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+""});
			if (c != null) {
				while (c.moveToNext()) {
					NoticeHotDataDTO ncn = new NoticeHotDataDTO();
					ncn.setAppDownloadUrl(c.getString(c.getColumnIndex(HotDatasColumns.APPDOWNLOADURL)));
					ncn.setAppName(c.getString(c.getColumnIndex(HotDatasColumns.APPNAME)));
					ncn.setAppPackageName(c.getString(c.getColumnIndex(HotDatasColumns.APPPACKAGENAME)));
					ncn.setContent(c.getString(c.getColumnIndex(HotDatasColumns.CONTENT)));
					// HOTDATAID becomes the DTO's id, the same value insertHotData passes to
					// deleteHotData, so a DTO read here can be re-inserted to replace its row.
					ncn.setId(c.getString(c.getColumnIndex(HotDatasColumns.HOTDATAID)));
					ncn.setImageUrl(c.getString(c.getColumnIndex(HotDatasColumns.IMAGEURL)));
					ncn.setRecommendId(c.getString(c.getColumnIndex(HotDatasColumns.RECOMMENDID)));
					ncn.setTitle(c.getString(c.getColumnIndex(HotDatasColumns.TITLE)));
					// TYPE is created as a TEXT column but read with getInt; insertHotData writes
					// the DTO's type, which SQLite converts back to an int here.
					ncn.setType(c.getInt(c.getColumnIndex(HotDatasColumns.TYPE)));
					ncn.setLabel(c.getString(c.getColumnIndex(HotDatasColumns.LABEL)));
					ncn.setUrl(c.getString(c.getColumnIndex(HotDatasColumns.URL)));
					// NOTICEID, BELONGUSERID, CIRCLEPARTTYPE and FROMWHERE are not copied into the
					// DTO.
					list.add(ncn);
				}
			}
		} catch (SQLException e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 
	* @Description: 根据noticeId删除对应热资料
	* @param noticeId
	 * @param circlePartType
	* @return void
	 */
	public void deleteHotDatas(String noticeId, SquarePartType circlePartType, String belongUserId) {
		// Clears all entries for one notice under this owner and part type; other owners' copies
		// of the same notice are kept.
		StringBuffer buffer = new StringBuffer();
		buffer.append(HotDatasColumns.NOTICEID).append("=? ");
		buffer.append(" and ").append(HotDatasColumns.BELONGUSERID).append("=? ");
		buffer.append(" and ").append(HotDatasColumns.CIRCLEPARTTYPE).append("=? ");
		db.delete(TABLE_HOTDATAS, buffer.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+"" });
	}
	
	/**
	 * 
	* @Description: 删除单个热资料
	* @param noticeId
	 * @param hotDataId
	 * @param circlePartType
	* @return void
	 */
	public void deleteHotData(String noticeId, String hotDataId, SquarePartType circlePartType, String belongUserId) {
		// Notice, owner, part type and hot-data id must all match, so only that one cached entry
		// is removed.
		StringBuffer buffer = new StringBuffer();
		buffer.append(HotDatasColumns.NOTICEID).append("=? ");
		buffer.append(" and ").append(HotDatasColumns.BELONGUSERID).append("=? ");
		buffer.append(" and ").append(HotDatasColumns.CIRCLEPARTTYPE).append("=? ");
		buffer.append(" and ").append(HotDatasColumns.HOTDATAID).append("=? ");
		db.delete(TABLE_HOTDATAS, buffer.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+"", hotDataId});
	}
	
	/**
	 * 
	* @Description: 批量插入热资料
	* @param circleNoticeHotDatas
	 * @param noticeId
	 * @param circlePartType
	* @return void
	 */
	public void insertHotDatas(List<NoticeHotDataDTO> circleNoticeHotDatas, String noticeId, SquarePartType circlePartType, String belongUserId) {
		// Empty or null input does nothing. endTransaction is in a finally block, so an
		// exception during the loop rolls the transaction back.
		if (circleNoticeHotDatas != null && circleNoticeHotDatas.size() > 0) {
			db.beginTransaction();
			try {
				for (NoticeHotDataDTO circleNoticeHotData : circleNoticeHotDatas) {
					// Every entry is stored under the noticeId argument, not under any notice id
					// the DTO may carry.
					insertHotData(circleNoticeHotData, noticeId, circlePartType, belongUserId);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 
	* @Description: 插入单个热资料
	* @param circleNoticeHotData
	 * @param noticeId
	 * @param circlePartType
	 * @param belongUserId
	* @return void
	 */
	public void insertHotData(NoticeHotDataDTO circleNoticeHotData, String noticeId, SquarePartType circlePartType,
			String belongUserId) {
		// Deleting first keeps one row per hot-data id under these keys; db.insert alone would add
		// a duplicate, because the table has no unique column besides _ID.
		deleteHotData(noticeId, circleNoticeHotData.getId(), circlePartType, belongUserId);
		ContentValues values = new ContentValues();
		values.put(HotDatasColumns.APPDOWNLOADURL, circleNoticeHotData.getAppDownloadUrl());
		values.put(HotDatasColumns.APPNAME, circleNoticeHotData.getAppName());
		values.put(HotDatasColumns.APPPACKAGENAME, circleNoticeHotData.getAppPackageName());
		values.put(HotDatasColumns.CONTENT, circleNoticeHotData.getContent());
		values.put(HotDatasColumns.HOTDATAID, circleNoticeHotData.getId());
		values.put(HotDatasColumns.IMAGEURL, circleNoticeHotData.getImageUrl());
		values.put(HotDatasColumns.RECOMMENDID, circleNoticeHotData.getRecommendId());
		values.put(HotDatasColumns.TITLE, circleNoticeHotData.getTitle());
		values.put(HotDatasColumns.URL, circleNoticeHotData.getUrl());
		values.put(HotDatasColumns.LABEL, circleNoticeHotData.getLabel());
		// Owner, part type and notice id come from the arguments; getHotDataByNoticeId finds the
		// row only when it is called with the same three values.
		values.put(HotDatasColumns.BELONGUSERID, belongUserId);
		values.put(HotDatasColumns.CIRCLEPARTTYPE, circlePartType.value());
		values.put(HotDatasColumns.NOTICEID, noticeId);
		values.put(HotDatasColumns.TYPE, circleNoticeHotData.getType());
		// FROMWHERE is never written here, so it stays null on every row inserted by
		// this class.
		db.insert(TABLE_HOTDATAS, null, values);
	}
	
	public static void tableCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(TABLE_HOTDATAS).append("(");
		// _ID is the auto-incremented key and every other column is nullable; the names listed
		// here must match the HotDatasColumns used by the queries above.
		sb.append(BaseColumns._ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb.append(HotDatasColumns.APPDOWNLOADURL).append(" TEXT,");
		sb.append(HotDatasColumns.APPNAME).append(" TEXT,");
		sb.append(HotDatasColumns.APPPACKAGENAME).append(" TEXT,");
		sb.append(HotDatasColumns.BELONGUSERID).append(" TEXT,");
		sb.append(HotDatasColumns.CIRCLEPARTTYPE).append(" INTEGER,");
		sb.append(HotDatasColumns.CONTENT).append(" TEXT,");
		sb.append(HotDatasColumns.FROMWHERE).append(" TEXT,");
		sb.append(HotDatasColumns.HOTDATAID).append(" TEXT,");
		sb.append(HotDatasColumns.IMAGEURL).append(" TEXT,");
		sb.append(HotDatasColumns.LABEL).append(" TEXT,");
		sb.append(HotDatasColumns.NOTICEID).append(" TEXT,");
		sb.append(HotDatasColumns.RECOMMENDID).append(" TEXT,");
		sb.append(HotDatasColumns.TITLE).append(" TEXT,");
		sb.append(HotDatasColumns.TYPE).append(" TEXT,");
		sb.append(HotDatasColumns.URL).append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	/**
	 * Empty, so a version change leaves HotDatas as it was first created.
	 */
	public static void tableUpdate(SQLiteDatabase dbParam, int oldVersion) {
	}
	
}
