/*
 * Caches a user's activity records in the SQLite table Activitys, through the database given by
 * CircleSQLiteOpenHelper. Writes go through insertActivity, which deletes any row with the same
 * user and activity id before inserting, and bulk writes wrap that in one transaction. Reads turn
 * rows back into ActivityDTOs; the list read is sorted by start time and then reordered by
 * extractNotInvolved. Join-state changes rewrite the IsJoin column and then call notifyUpdate on
 * ActivityJoinStatusManager. tableCreate builds the schema from the names in ActivitysColumns.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.jh.ssquare.common.ActivityJoinStatusManager;
import com.jh.ssquare.common.TimeUtils;
import com.jh.ssquare.dto.ActivityDTO;
import com.jh.ssquare.dto.TopicParamDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivitysDAO {

	/**
	 * Every read, write and delete below also filters on belongUserId, so several users' caches
	 * share this one table.
	 */
	public static final String TABLE_ACTIVITYS = "Activitys";

	private SQLiteDatabase db;

	public ActivitysDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context)
				.getWritableDatabase();
	}

	/**
	 * All inserts run in one transaction: if any insertActivity throws, setTransactionSuccessful
	 * is never reached and none of the rows are kept. An empty list commits an empty transaction.
	 */
	public void insertActivitys(List<ActivityDTO> data, String userId) {
		db.beginTransaction();
		try {
			for (ActivityDTO activityDTO : data) {
				insertActivity(activityDTO, userId);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertActivity(ActivityDTO aTopic, String userId) {
		// The table's only key is the autoincrement _ID, so replace below always adds a new row;
		// this delete is what keeps one row per user and activity id.
		db.delete(TABLE_ACTIVITYS, ActivitysColumns.BELONGUSERID + "=? and "
				+ ActivitysColumns.ACTID + "=? ", new String[] { userId,
				aTopic.getId() });
		ContentValues values = new ContentValues();
		values.put(ActivitysColumns.ACTICONPATH, aTopic.getActIconPath());
		values.put(ActivitysColumns.ACTID, aTopic.getId());
		values.put(ActivitysColumns.ACTSTATUS, aTopic.getActStatus());
		values.put(ActivitysColumns.ACTTHEME, aTopic.getActTheme());
		values.put(ActivitysColumns.ACTTYPE, aTopic.getActType());
		values.put(ActivitysColumns.BELONGUSERID, userId);
		values.put(ActivitysColumns.DESCRIPTION, aTopic.getDescription());
		// Start and end times are stored as epoch milliseconds from Date.getTime, so both must be
		// non-null or this line throws a NullPointerException.
		values.put(ActivitysColumns.ENDTIME, aTopic.getEndTime().getTime());
		values.put(ActivitysColumns.LOGO, aTopic.getLogo());
		values.put(ActivitysColumns.RANKNO, aTopic.getRankNo());
		values.put(ActivitysColumns.EXPIRESINFO, aTopic.getExpiresInfo());
		values.put(ActivitysColumns.STARTTIME, aTopic.getStartTime().getTime());
		values.put(ActivitysColumns.RCOUNT, aTopic.getRCount());
		// The boolean is stored as 1 or 0, and the readers treat only 1 as joined.
		values.put(ActivitysColumns.ISJOIN, aTopic.isIsJoin() ? 1 : 0);
		db.replace(TABLE_ACTIVITYS, null, values);

	}

	public List<ActivityDTO> getActivitys(String userId) {
		List<ActivityDTO> ids = new ArrayList<ActivityDTO>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TABLE_ACTIVITYS);
		sql.append(" where ").append(ActivitysColumns.BELONGUSERID)
				.append("=? ");
		// Latest start time first; extractNotInvolved then moves some rows in front of this order.
		sql.append(" order by  ").append(ActivitysColumns.STARTTIME)
				.append(" desc ");
		Cursor cursor = null;
		try {
			// An SQLException is caught and dropped, so the caller gets whatever rows were read
			// before it, possibly an empty list.
			cursor = db.rawQuery(sql.toString(), new String[] { userId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ActivityDTO aTopic = new ActivityDTO();
					aTopic.setActIconPath(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTICONPATH)));
					aTopic.setActStatus(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ACTSTATUS)));
					aTopic.setActTheme(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTTHEME)));
					aTopic.setActType(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ACTTYPE)));
					aTopic.setDescription(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.DESCRIPTION)));
					aTopic.setEndTime(new Date(cursor.getLong(cursor
							.getColumnIndex(ActivitysColumns.ENDTIME))));
					aTopic.setExpiresInfo(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.EXPIRESINFO)));
					aTopic.setId(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTID)));
					aTopic.setLogo(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.LOGO)));
					aTopic.setRankNo(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.RANKNO)));
					aTopic.setRCount(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.RCOUNT)));
					aTopic.setIsJoin(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ISJOIN)) == 1 ? true
							: false);
					aTopic.setStartTime(new Date(cursor.getLong(cursor
							.getColumnIndex(ActivitysColumns.STARTTIME))));
					ids.add(aTopic);
				}
			}
		} catch (SQLException e) {
		} finally {
			// The cursor is closed on every path, including after a caught exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// Reorders the list in place and runs even when the query failed.
		extractNotInvolved(ids);
		
		return ids;
	}

	
	/**
	 * 提取已结束未参与的活动，排至列表最前端
	 */
	private void extractNotInvolved(List<ActivityDTO> dtos) {
		// Matches are collected in their original order and then inserted at index 0 as one block.
		// Example: with [A, B, C, D] and B and D matching, the result is [B, D, A, C].
		List<ActivityDTO> tempList = new ArrayList<ActivityDTO>();
		
		for(int i = 0; i < dtos.size() ; i++) {
			ActivityDTO activityDTO = dtos.get(i);
			// A row matches when actStatus is nonzero, TimeUtils.compareData on its end time and
			// the current time returns 0, and the user has not joined.
			if(activityDTO.getActStatus() != 0 
					&& TimeUtils.compareData(activityDTO.getEndTime(), new Date()) == 0
					&& !activityDTO.isIsJoin()) {	//筛选
				
				tempList.add(activityDTO);
				dtos.remove(activityDTO);
				// remove shifts the later elements left by one, so stepping i back makes the next
				// pass check the element that moved into slot i instead of skipping it.
				i--;
			}
		}
		
		if(tempList.size() > 0) {
			dtos.addAll(0,tempList);
		}
	}

	public ActivityDTO getActivity(String actId, String userId) {
		// A default ActivityDTO is returned when no row matches or the query fails, so a miss is
		// never signalled by null.
		ActivityDTO aTopic = new ActivityDTO();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TABLE_ACTIVITYS);
		sql.append(" where ").append(ActivitysColumns.BELONGUSERID)
				.append("=? ");
		sql.append(" and ").append(ActivitysColumns.ACTID).append("=? ");

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[] { userId, actId });
			if (cursor != null) {
				// Only the first matching row is read; insertActivity's delete keeps that to one
				// row per user and activity.
				if (cursor.moveToFirst()) {
					aTopic.setActIconPath(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTICONPATH)));
					aTopic.setActStatus(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ACTSTATUS)));
					aTopic.setActTheme(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTTHEME)));
					aTopic.setActType(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ACTTYPE)));
					aTopic.setDescription(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.DESCRIPTION)));
					aTopic.setEndTime(new Date(cursor.getLong(cursor
							.getColumnIndex(ActivitysColumns.ENDTIME))));
					aTopic.setExpiresInfo(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.EXPIRESINFO)));
					aTopic.setId(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.ACTID)));
					aTopic.setLogo(cursor.getString(cursor
							.getColumnIndex(ActivitysColumns.LOGO)));
					aTopic.setRankNo(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.RANKNO)));
					aTopic.setRCount(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.RCOUNT)));
					aTopic.setIsJoin(cursor.getInt(cursor
							.getColumnIndex(ActivitysColumns.ISJOIN)) == 1 ? true
							: false);
					aTopic.setStartTime(new Date(cursor.getLong(cursor
							.getColumnIndex(ActivitysColumns.STARTTIME))));
				}

			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return aTopic;
	}

	public void joinActivity(String actId, String userId) {
		// Sets IsJoin to 1 for this user and activity and then calls notifyUpdate; if the activity
		// is not cached, the update matches no row and nothing is added.
		updateActivityJoinStatus(actId, userId, 1);
		ActivityJoinStatusManager.getInstance().notifyUpdate();
	}
	
	public void removeJoinActivity(List<TopicParamDTO> oldActivityTopics, String userId) {
		// A null or empty list skips the database, but notifyUpdate below still runs.
		if(oldActivityTopics != null && oldActivityTopics.size() > 0) {
			db.beginTransaction();
			// All the IsJoin resets to 0 share one transaction.
			for(TopicParamDTO topic : oldActivityTopics) {
				updateActivityJoinStatus(topic.getId(), userId, 0);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			
		}
		ActivityJoinStatusManager.getInstance().notifyUpdate();
	}

	
	private void updateActivityJoinStatus(String actId, String userId, int isJoin) {
		StringBuffer sql = new StringBuffer();
		sql.append(" update ").append(TABLE_ACTIVITYS);
		sql.append(" set ").append(ActivitysColumns.ISJOIN).append("=?");
		sql.append(" where ").append(ActivitysColumns.ACTID).append("=?");
		sql.append(" and ").append(ActivitysColumns.BELONGUSERID)
				.append("=?");
		// execSQL binds these three strings to the placeholders in order; isJoin goes in as its
		// decimal text, 1 or 0.
		db.execSQL(sql.toString(), new String[] { isJoin + "",
				actId, userId });
	}

	public void deleteActivitys(String userId) {
		// Removes only this user's cached activities and leaves other users' rows in place.
		db.delete(TABLE_ACTIVITYS, ActivitysColumns.BELONGUSERID + "=? ",
				new String[] { userId });
	}

	public static void tableCreate(SQLiteDatabase db) {
		// The time columns are declared TEXT, but insertActivity stores longs in them; SQLite
		// keeps them as text and getLong reads them back as numbers.
		String SQL_CREATE_ACTIVITYS = "CREATE TABLE "
				+ TABLE_ACTIVITYS
				+ "("
				+ BaseColumns._ID
				+ " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ ActivitysColumns.ACTICONPATH
				+ " TEXT,"
				+ ActivitysColumns.ACTSTATUS
				+ " INTEGER,"
				+ ActivitysColumns.ACTTHEME
				+ " TEXT,"
				+ ActivitysColumns.ACTTYPE
				+ " INTEGER,"
				+ ActivitysColumns.DESCRIPTION
				+ " TEXT,"
				+ ActivitysColumns.ENDTIME
				+ " TEXT,"
				+ ActivitysColumns.STARTTIME
				+ " TEXT,"
				+ ActivitysColumns.LOGO
				+ " TEXT,"
				+ ActivitysColumns.RANKNO
				+ " INTEGER,"
				+ ActivitysColumns.ACTID
				+ " TEXT,"
				+ ActivitysColumns.BELONGUSERID
				+ " TEXT,"
				+ ActivitysColumns.RCOUNT
				+ " INTEGER,"
				+ ActivitysColumns.ISJOIN
				+ " INTEGER,"
				+ ActivitysColumns.EXPIRESINFO + " TEXT);";
		db.execSQL(SQL_CREATE_ACTIVITYS);
	}

	public static void tableUpdate(SQLiteDatabase db, int oldVersion) {
	}

	/**
	 * These names are used by the schema, the writes and the reads, so renaming one changes all
	 * three in this class, while databases already created keep the old column names.
	 */
	public static final class ActivitysColumns {
		public static final String ACTICONPATH = "actIconPath";
		public static final String ACTSTATUS = "actStatus";
		public static final String ACTTHEME = "actTheme";
		public static final String ACTTYPE = "actType";
		public static final String DESCRIPTION = "description";
		public static final String ENDTIME = "endTime";
		public static final String STARTTIME = "startTime";
		public static final String LOGO = "logo";
		public static final String RANKNO = "RankNo";
		public static final String ACTID = "actId";
		public static final String BELONGUSERID = "belongUserId";
		public static final String RCOUNT = "RCount";
		public static final String ISJOIN = "IsJoin";
		public static final String EXPIRESINFO = "ExpiresInfo";
	}
}
