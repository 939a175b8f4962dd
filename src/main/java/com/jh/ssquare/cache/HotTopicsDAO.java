/*
 * Caches a user's hot topics in the HotTopics table, keyed only by the owning user id and the
 * topic id. Each instance uses the shared writable database from CircleSQLiteOpenHelper.
 * insertHotTopDataBat writes a list in one transaction, getHotTopic reads every row for a user,
 * and deleteHotTopics clears them.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.jh.ssquare.dto.HotTopicDTO;

import java.util.ArrayList;
import java.util.List;

public class HotTopicsDAO {

	public static final String TABLE_HOTTOPICS = "HotTopics";
	
	public static final class HotTopicsColumns {
		
		//热门话题数目
		public static final String COUNT = "count";
		//头像
		public static final String PHOTOURL = "photoUrl";
		//热门话题id
		public static final String TOPICID = "topicId";
		//所属用户
		public static final String BELONGUSERID = "belongUserId";
		//热门话题名称
		public static final String TOPICNAME = "topicName";
	}
	
	private SQLiteDatabase db;
	
	public HotTopicsDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
	}
	
	public static void tableCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(TABLE_HOTTOPICS).append("(");
		sb.append(BaseColumns._ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb.append(HotTopicsColumns.COUNT).append(" INTEGER,");
		sb.append(HotTopicsColumns.PHOTOURL).append(" TEXT,");
		sb.append(HotTopicsColumns.TOPICID).append(" TEXT,");
		sb.append(HotTopicsColumns.BELONGUSERID).append(" TEXT,");
		sb.append(HotTopicsColumns.TOPICNAME).append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	public static void tableUpdate(SQLiteDatabase dbParam, int oldVersion) {
	}
	
	/**
	 * 
	* @Description: 根据用户id获取热门话题
	* @param userId
	* @return List<HotTopicDTO>
	 */
	public List<HotTopicDTO> getHotTopic(String userId) {
		List<HotTopicDTO> list = new ArrayList<HotTopicDTO>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TABLE_HOTTOPICS);
		sql.append(" where ").append(HotTopicsColumns.BELONGUSERID).append("=?");
		Cursor c = null;
		try {
			c = db.rawQuery(sql.toString(), new String[] { userId });
			if (c != null) {
				while (c.moveToNext()) {
					HotTopicDTO data = new HotTopicDTO();
					
					// id and topicId are both filled from TOPICID, so a DTO read here has equal
					// values in both fields.
					data.setId(c.getString(c.getColumnIndex(HotTopicsColumns.TOPICID)));
					data.setTopicId(c.getString(c.getColumnIndex(HotTopicsColumns.TOPICID)));
					data.setTopicName(c.getString(c.getColumnIndex(HotTopicsColumns.TOPICNAME)));
					data.setPhotoUrl(c.getString(c.getColumnIndex(HotTopicsColumns.PHOTOURL)));
					data.setCount(c.getInt(c.getColumnIndex(HotTopicsColumns.COUNT)));
					
					list.add(data);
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
	* @Description: 插入热门话题
	* @param list
	 * @param userId
	 * @return boolean
	 */
	public boolean insertHotTopDataBat(List<HotTopicDTO> list, String userId) {
		// A null or empty list returns true without opening a transaction.
		boolean ret = true;
		if (list == null || list.size() == 0) {
			return ret;
		}
		db.beginTransaction();
		try {
			for (HotTopicDTO data : list) {
				// The delete matches TOPICID against getId(), while initValue stores getTopicId().
				// For DTOs read by getHotTopic the two are equal, so re-inserting one replaces its
				// row instead of adding another.
				db.delete(TABLE_HOTTOPICS, HotTopicsColumns.BELONGUSERID + "=? and " + HotTopicsColumns.TOPICID + "=? ",
						new String[] { userId, data.getId() });
				ContentValues values = initValue(data, userId);
				// With no unique column besides _ID, replace inserts a new row; the delete above
				// is what removes the earlier copy.
				db.replace(TABLE_HOTTOPICS, null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception skips setTransactionSuccessful, so endTransaction below rolls back
			// every row of the batch and the method returns false.
			ret = false;
		}
		db.endTransaction();
		return ret;
	}
	
	/**
	 * 
	* @Description: 根据用户id删除热门话题
	* @param userId
	 * @return void
	 */
	public void deleteHotTopics(String userId) {
		// Removes every cached topic for this user, whatever its topic id.
		db.delete(TABLE_HOTTOPICS, HotTopicsColumns.BELONGUSERID + "=?", new String[] { userId });
	}
	
	/**
	 * Builds the row without _ID, so SQLite assigns a new one on each insert.
	 */
	private ContentValues initValue(HotTopicDTO data, String userId) {
		ContentValues values = new ContentValues();
		values.put(HotTopicsColumns.TOPICID, data.getTopicId());
		values.put(HotTopicsColumns.TOPICNAME, data.getTopicName());
		values.put(HotTopicsColumns.COUNT, data.getCount());
		values.put(HotTopicsColumns.PHOTOURL, data.getPhotoUrl());
		values.put(HotTopicsColumns.BELONGUSERID, userId);
		return values;
	}
}
