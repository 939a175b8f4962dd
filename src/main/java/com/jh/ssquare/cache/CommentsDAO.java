/*
 * Caches comments per notice in the Comments table, scoped by the owning user and a SquarePartType
 * value. Each instance takes the shared writable database from CircleSQLiteOpenHelper.
 * insertComment first deletes any row with the same notice, owner, part type and comment id and
 * then writes the new one, so re-inserting a comment replaces it. insertComments wraps that in one
 * transaction, getComments reads the newest rows back, and the two delete methods clear one
 * comment or all of a notice's comments.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.NoticeCommentDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 本地数据库评论类
 */
public class CommentsDAO {

	public static final String TABLE_COMMENTS = "Comments";

	public static final class CommentsColumns {

		//评论内容
		public static final String COMMENTCONTENT = "commentContent";
		//评论时间
		public static final String COMMENTTIME = "commentTime";
		//回复名称
		public static final String REPLYNAME = "replyName";
		//回复用户id
		public static final String REPLYUID = "replyUId";
		//评论用户id
		public static final String USERID = "userId";
		//评论用户名
		public static final String USERNAME = "userName";
		//评论id
		public static final String COMMENTID = "commentId";
		//公告ID
		public static final String NOTICEID = "noticeId";
		//所属用户id
		public static final String BELONGUSERID = "belongUserId";
		//是否被删除
		public static final String IS_DELETE = "isdelete";
		//发送状态
		public static final String SEND_STATE = "sendstate";

		public static final String AppID = "appID";
		//是否已读
		public static final String ISREAD = "isRead";
		//用户头像
		public static final String USERPHOTO = "userPhoto";
		//功能所属类型
		public static final String CIRCLEPARTTYPE = "CirclePartType";
	}
	
	/**
	 * Writable connection taken from the helper singleton when the DAO is constructed.
	 */
	private SQLiteDatabase db;
	
	public CommentsDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
	}
	
	/**
	 * 
	* @Description: 获取本地缓存评论
	* @param noticeId
	 * @param circlePartType
	* @return
	* @return List<NoticeCommentDTO>
	 */
	public List<NoticeCommentDTO> getComments(String noticeId, SquarePartType circlePartType, String belongUserId, int maxGetCount) {
		// A maxGetCount of -1 means no limit; any other value is bound as the LIMIT count. Rows
		// come back newest first by commentTime, and each is added at index 0, so the list ends up
		// oldest first: with times 1, 2, 3, 4 and maxGetCount 2, the query yields 4 then 3 and the
		// list is [3, 4].
		List<NoticeCommentDTO> list = new ArrayList<NoticeCommentDTO>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(TABLE_COMMENTS);
		sql.append(" where ").append(CommentsColumns.NOTICEID).append("=? ");
		sql.append(" and ").append(CommentsColumns.BELONGUSERID).append("=? ");
		sql.append(" and ").append(CommentsColumns.CIRCLEPARTTYPE).append("=? ");
		sql.append(" order by  ").append(CommentsColumns.COMMENTTIME).append(" desc ");
		// The extra placeholder is added only in this case, and the bind array in the matching
		// call below must have one more entry for it.
		if (maxGetCount != -1) {
			sql.append(" limit 0,? ");
		}
		// An SQLException during the query or the reads is swallowed; the rows read up to that
		// point are returned, and the cursor is still closed.
		Cursor c = null;
		try {
			if (maxGetCount != -1) {
				c = db.rawQuery(sql.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+"", maxGetCount +""});
			} else {
				c = db.rawQuery(sql.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+""});
			}
			if (c != null) {
				while (c.moveToNext()) {
					NoticeCommentDTO circleNoticeComment = new NoticeCommentDTO();
					circleNoticeComment.setId(c.getString(c.getColumnIndex(CommentsColumns.COMMENTID)));
					circleNoticeComment.setNoticeId(c.getString(c.getColumnIndex(CommentsColumns.NOTICEID)));
					circleNoticeComment.setUserId(c.getString(c.getColumnIndex(CommentsColumns.USERID)));
					circleNoticeComment.setCommentUserName(c.getString(c.getColumnIndex(CommentsColumns.USERNAME)));
					circleNoticeComment.setCommentUserPhotoUrl(c.getString(c.getColumnIndex(CommentsColumns.USERPHOTO)));
					circleNoticeComment.setReplyuid(c.getString(c.getColumnIndex(CommentsColumns.REPLYUID)));
					circleNoticeComment.setReplyName(c.getString(c.getColumnIndex(CommentsColumns.REPLYNAME)));
					circleNoticeComment.setCometContent(c.getString(c.getColumnIndex(CommentsColumns.COMMENTCONTENT)));
					circleNoticeComment.setCometTime(new Date(c.getLong(c.getColumnIndex(CommentsColumns.COMMENTTIME))));
					// IS_DELETE and SEND_STATE are stored inverted: insertComment writes 0 for
					// true, so a 0 read here maps back to true.
					circleNoticeComment.setDelete(c.getInt(c.getColumnIndex(CommentsColumns.IS_DELETE)) == 0);
					circleNoticeComment.setSendState(c.getInt(c.getColumnIndex(CommentsColumns.SEND_STATE)) == 0);
					circleNoticeComment.setAppId(c.getString(c
							.getColumnIndex(CommentsColumns.AppID)));
					list.add(0, circleNoticeComment);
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
	* @Description: 通过noticeId删除冗余评论
	* @param noticeId
	 * @param circlePartType
	* @return void
	 */
	public void deleteComments(String noticeId, SquarePartType circlePartType, String belongUserId) {
		// Removes every comment of a notice for this owner and part type; rows with the same
		// noticeId under other owners or part types stay.
		StringBuffer buffer = new StringBuffer();
		buffer.append(CommentsColumns.NOTICEID).append("=? ");
		buffer.append(" and ").append(CommentsColumns.BELONGUSERID).append("=? ");
		buffer.append(" and ").append(CommentsColumns.CIRCLEPARTTYPE).append("=? ");
		db.delete(TABLE_COMMENTS, buffer.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+""});
	}
	
	/**
	 * 
	* @Description: 删除单个评论
	* @param noticeId
	 * @param commentId
	 * @param circlePartType
	* @return void
	 */
	public void deleteComment(String noticeId, String commentId, SquarePartType circlePartType, String belongUserId) {
		// All four keys must match, so a comment with this commentId stored under another owner or
		// part type is not touched.
		StringBuffer buffer = new StringBuffer();
		buffer.append(CommentsColumns.NOTICEID).append("=? ");
		buffer.append(" and ").append(CommentsColumns.BELONGUSERID).append("=? ");
		buffer.append(" and ").append(CommentsColumns.CIRCLEPARTTYPE).append("=? ");
		buffer.append(" and ").append(CommentsColumns.COMMENTID).append("=? ");
		db.delete(TABLE_COMMENTS, buffer.toString(), new String[] { noticeId, belongUserId, circlePartType.value()+"", commentId});
	}
	
	/**
	 * 
	* @Description: 批量插入评论
	* @param circleComments
	 * @param circlePartType
	 * @param belongUserId
	* @return void
	 */
	public void insertComments(List<NoticeCommentDTO> circleComments, SquarePartType circlePartType, String belongUserId) {
		// A null or empty list does nothing and opens no transaction. The transaction is ended
		// in a finally block, so an exception inside the loop rolls it back.
		if (circleComments != null && circleComments.size() > 0) {
			db.beginTransaction();
			try {
				for (NoticeCommentDTO circleComment : circleComments) {
					insertComment(circleComment, circlePartType, belongUserId);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 
	* @Description: 插入单条评论
	* @param circleComment
	 * @param circlePartType
	 * @param belongUserId
	* @return void
	 */
	public void insertComment(NoticeCommentDTO circleComment, SquarePartType circlePartType, String belongUserId) {
		// Deleting first is what keeps one row per comment: the table's only key is the
		// auto-incremented _ID, which is never put in values, so the replace below always adds a
		// new row.
		deleteComment(circleComment.getNoticeId(), circleComment.getId(), circlePartType, belongUserId);
		ContentValues values = new ContentValues();
		values.put(CommentsColumns.COMMENTID, circleComment.getId());
		values.put(CommentsColumns.NOTICEID, circleComment.getNoticeId());
		values.put(CommentsColumns.USERID, circleComment.getUserId());
		values.put(CommentsColumns.USERNAME, circleComment.getCommentUserName());
		values.put(CommentsColumns.USERPHOTO, circleComment.getCommentUserPhotoUrl());
		// A null or empty replyUid, or one equal to the fixed string below, is stored as an empty
		// string, so getComments never returns null for this field from rows written here.
		String replyUid = circleComment.getReplyuid();
		if (!TextUtils.isEmpty(replyUid)) {
			if (replyUid.equals("00000000-0000-0000-0000-000000000000")) {
				replyUid = "";
			}
		} else {
			replyUid = "";
		}
		values.put(CommentsColumns.REPLYUID, replyUid);
		values.put(CommentsColumns.REPLYNAME, circleComment.getReplyName());
		values.put(CommentsColumns.COMMENTCONTENT, circleComment.getCometContent());
		// getCometTime must be non-null; its millisecond value is what getComments sorts on and
		// turns back into a Date.
		values.put(CommentsColumns.COMMENTTIME, circleComment.getCometTime().getTime());
		// The owner and part type come from the arguments, not the DTO, and must equal the values
		// later passed to getComments for the row to be found.
		values.put(CommentsColumns.BELONGUSERID, belongUserId);
		values.put(CommentsColumns.CIRCLEPARTTYPE, circlePartType.value());
		values.put(CommentsColumns.IS_DELETE, circleComment.isDelete() ? 0 : 1);
		values.put(CommentsColumns.AppID, circleComment.getAppId());
		
		// 发送状态
		values.put(CommentsColumns.SEND_STATE, circleComment.isSendState() ? 0 : 1);
		
		// 是否已读
		values.put(CommentsColumns.ISREAD, 1);
		
		// ISREAD, set to 1 above for every insert, is not read back by getComments.
		db.replace(TABLE_COMMENTS, null, values);
	}
	
	/**
	 * The CREATE TABLE has no IF NOT EXISTS, so running it against a database that already has a
	 * Comments table throws; every column except _ID is nullable and unconstrained.
	 */
	public static void tableCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(TABLE_COMMENTS).append("(");
		sb.append(BaseColumns._ID).append(" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
		sb.append(CommentsColumns.COMMENTCONTENT).append(" TEXT,");
		sb.append(CommentsColumns.COMMENTTIME).append(" INTEGER,");
		sb.append(CommentsColumns.REPLYNAME).append(" TEXT,");
		sb.append(CommentsColumns.REPLYUID).append(" TEXT,");
		sb.append(CommentsColumns.USERID).append(" TEXT,");
		sb.append(CommentsColumns.USERNAME).append(" TEXT,");
		sb.append(CommentsColumns.COMMENTID).append(" TEXT,");
		sb.append(CommentsColumns.NOTICEID).append(" TEXT,");
		sb.append(CommentsColumns.BELONGUSERID).append(" TEXT,");
		sb.append(CommentsColumns.CIRCLEPARTTYPE).append(" INTEGER,");
		sb.append(CommentsColumns.IS_DELETE).append(" INTEGER,");
		sb.append(CommentsColumns.SEND_STATE).append(" INTEGER,");
		sb.append(CommentsColumns.AppID).append(" TEXT,");
		sb.append(CommentsColumns.ISREAD).append(" INTEGER,");
		sb.append(CommentsColumns.USERPHOTO).append(" TEXT");
		sb.append(");");
		db.execSQL(sb.toString());
	}
	
	/**
	 * Empty, so upgrading to version 2 or later leaves Comments unchanged.
	 */
	public static void tableUpdate(SQLiteDatabase dbParam, int oldVersion) {
	}
	
}
