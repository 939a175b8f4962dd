/*
 * Caches topic-detail notices in the Circles table of the local SQLite database, with each row
 * scoped by belongUserId, topicParentId and CirclePartType set to topicDetail. Each notice's
 * praises, comments, hot data and topics are stored through four companion DAOs, keyed by notice
 * id, part type and owner. Reading queries the rows newest first, turns each into a
 * NoticeContentDTO and then attaches the companion data. Writing stores the companion data, clears
 * the matching row and inserts a new one, all inside one transaction. Deleting first collects the
 * notice ids, then removes the rows and companion data in a transaction.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jh.common.app.application.AppSystem;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.DataShare;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 详情列表关系
 */
public class TopicDetailsDAO {
	/**
	 * Writable database from CircleSQLiteOpenHelper.getInstance, used by every query and
	 * transaction here; the four DAOs below hold each notice's companion data.
	 */
	private SQLiteDatabase db;
	private CommentsDAO commentsDAO;
	private PraisesDAO praisesDAO;
	private HotDatasDAO hotDatasDAO;
	private NoticeTopicsDAO topicsDAO;

	public TopicDetailsDAO(Context context) {
		CircleSQLiteOpenHelper dbHelper = CircleSQLiteOpenHelper.getInstance(context);
		db = dbHelper.getWritableDatabase();
		commentsDAO = new CommentsDAO(context);
		praisesDAO = new PraisesDAO(context);
		hotDatasDAO = new HotDatasDAO(context);
		topicsDAO = new NoticeTopicsDAO(context);
	}

	/**
	 * 查询话题详情列表
	 */
	public List<NoticeContentDTO> getHotTopicDetails(String topic,
			String belongUserId) {
		// Builds DTOs from the matching Circles rows ordered by SubTime descending, so the newest
		// notice comes first, then fills comments, praises, hot data and topics for each one. On
		// SQLException the message is printed and the rows read so far are still returned, so the
		// result may be empty but is never null.
		List<NoticeContentDTO> dtos = new ArrayList<NoticeContentDTO>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ").append("Circles");
		buffer.append(" where ").append("belongUserId").append("=?");
		buffer.append(" and ").append("topicParentId").append("=?");
		buffer.append(" and ").append("CirclePartType").append(" =? ");
		buffer.append(" order by ").append("SubTime").append(" desc ");
		Cursor cur = null;
		try {
			// Arguments bind in placeholder order: owner, parent topic id, then the part type
			// value as text.
			cur = db.rawQuery(buffer.toString(), new String[] { belongUserId, topic, "" + SquarePartType.topicDetail.value() });
			if (cur != null) {
				while (cur.moveToNext()) {
					NoticeContentDTO n = new NoticeContentDTO();
					String curPacket = cur.getString(cur.getColumnIndex("Packet"));
					String noticeId = cur.getString(cur.getColumnIndex("NoticeId"));
					n.setNoticeId(noticeId);
					n.setUserId(cur.getString(cur.getColumnIndex("UserId")));
					n.setUserName(cur.getString(cur.getColumnIndex("UserName")));
					n.setUserPhotoUrl(cur.getString(cur.getColumnIndex("UserIcon")));
					n.setContent(cur.getString(cur.getColumnIndex("Content")));
					// SubTime holds epoch milliseconds, as written by initValue.
					n.setSendTime(new Date(cur.getLong(cur.getColumnIndex("SubTime"))));
					n.setPhotoUrl(cur.getString(cur.getColumnIndex("PhotoUrl")));
					n.setParentId(cur.getString(cur.getColumnIndex("topicParentId")));
					n.setThumPhotoUrl(cur.getString(cur.getColumnIndex("SmPhotoUrl")));
					// Any nonzero HasMoreComment counts as true; initValue writes 1 or 0.
					n.setHasMoreComment(cur.getInt(cur.getColumnIndex("HasMoreComment")) == 0 ? false : true);
					n.setNoticeType(cur.getInt(cur.getColumnIndex("CurrentCheckType")));
					n.setTopicSource(cur.getInt(cur.getColumnIndex("Source")));
					n.setAppDownloadUrl(cur.getString(cur.getColumnIndex("AppDownloadUrl")));
					n.setAppPackageName(cur.getString(cur.getColumnIndex("AndroidPackage")));
					n.setAppName(cur.getString(cur.getColumnIndex("AppName")));
					n.setPacket(curPacket);
					// AppId comes from the running app, not from the row's stored AppId column.
					n.setAppId(AppSystem.getInstance().getAppId());
					n.setLabel(cur.getString(cur.getColumnIndex("Label")));
					n.setSource(cur.getInt(cur.getColumnIndex("Source")));
					n.setData(cur.getString(cur.getColumnIndex("Data")));
					n.setDataObj(n.getData());
					dtos.add(n);
				}
			}
		} catch (SQLException e) {
			System.out.println("e.getMessage()" + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Companion lookups run only when rows were found; the list itself is never null.
		if (dtos != null && dtos.size() > 0) {
			db.beginTransaction();
			for (NoticeContentDTO dto : dtos) {
				// Six comments are requested. If more than five come back, say six, the flag is
				// set and the entry at index 0 is dropped, leaving five; otherwise the stored
				// HasMoreComment value stays.
				List<NoticeCommentDTO> coms = commentsDAO.getComments(dto.getNoticeId(), SquarePartType.topicDetail, belongUserId, 6);
				if (coms != null && coms.size() > 5) {
					dto.setHasMoreComment(true);
					coms.remove(0);
				}
				dto.setComments(coms);
				dto.setPraises(praisesDAO.getNoticePraiseList(dto.getNoticeId(), SquarePartType.topicDetail, belongUserId));
				dto.setHotData(hotDatasDAO.getHotDataByNoticeId(dto.getNoticeId(), SquarePartType.topicDetail, belongUserId));
				dto.setTopic(topicsDAO.getNoticeTopics(belongUserId, dto.getNoticeId(), SquarePartType.topicDetail));
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return dtos;
	}

	/**
	 * 删除话题详情列表
	 * 
	 * @param userId
	 * @param childId
	 */
	public void deleteHotTopicDetails(String userId, String childId) {
		// Notice ids are read before anything is deleted, because the companion deletes below need
		// them and the Circles rows holding them are removed in this loop.
		List<String> noticeIds = getHotTopicDetailIds(userId, childId);
		if (noticeIds != null && noticeIds.size() > 0) {
			db.beginTransaction();
			for (String noticeId : noticeIds) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("belongUserId").append("=?  ");
				buffer.append(" and ").append("topicParentId").append("=?  ");
				buffer.append(" and ").append("CirclePartType").append("=? ");
				// The Circles delete matches owner, parent topic and part type; each companion
				// delete that follows is keyed by the current notice id.
				db.delete("Circles", buffer.toString(), new String[] { userId, childId, "" + SquarePartType.topicDetail.value() });
				praisesDAO.deletePraises(noticeId, SquarePartType.topicDetail, userId);
				commentsDAO.deleteComments(noticeId, SquarePartType.topicDetail, userId);
				hotDatasDAO.deleteHotDatas(noticeId, SquarePartType.topicDetail, userId);
				topicsDAO.deleteNoticeTopics(userId, noticeId, SquarePartType.topicDetail);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * 查询话题详情列表的notice ID
	 * 
	 * @param userId
	 * @param childId
	 * @return
	 */
	public List<String> getHotTopicDetailIds(String userId, String childId) {
		// Returns each NoticeId once (select distinct) for the given owner and parent topic. On
		// SQLException the ids gathered so far are returned, and the finally block still closes
		// the cursor before that return.
		List<String> ids = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select distinct ").append("NoticeId");
		buffer.append(" from ").append("Circles");
		buffer.append(" where ").append("belongUserId").append("=?");
		buffer.append(" and ").append("topicParentId").append("=?");
		buffer.append(" and ").append("CirclePartType").append("=?");
		Cursor cur = null;
		try {
			cur = db.rawQuery(buffer.toString(), new String[] { userId, childId, "" + SquarePartType.topicDetail.value() });
			if (cur != null) {
				while (cur.moveToNext()) {
					ids.add(cur.getString(cur.getColumnIndex("NoticeId")));
				}
			}
		} catch (SQLException e) {
			return ids;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return ids;
	}

	/**
	 * 插入话题详情列表
	 * 
	 * @param noitceList
	 * @param userId
	 * @param childId
	 */
	public void insertHotTopicDetails(List<NoticeContentDTO> noitceList,
			String userId, String childId) {
		// All inserts share one transaction. endTransaction in finally always runs, and
		// setTransactionSuccessful is reached only if no insert throws, so a failure rolls back
		// this database's changes. A null or empty list commits an empty transaction.
		db.beginTransaction();
		try {
			if (noitceList != null && noitceList.size() > 0) {
				for (NoticeContentDTO noticeContentDTO : noitceList) {
					insertHotTopicDetail(noticeContentDTO, userId, childId);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 插入话题详情
	 * 
	 * @param noticeDTO
	 * @param userId
	 * @param childId
	 */
	public void insertHotTopicDetail(NoticeContentDTO noticeDTO,
			String userId, String childId) {
		// Companion data is written first, tagged with the topicDetail part type and owner, and
		// then the Circles row is replaced.
		praisesDAO.insertPraises(noticeDTO.getPraises(), SquarePartType.topicDetail, userId);
		commentsDAO.insertComments(noticeDTO.getComment(), SquarePartType.topicDetail, userId);
		hotDatasDAO.insertHotDatas(noticeDTO.getHotData(), noticeDTO.getNoticeId(), SquarePartType.topicDetail, userId);
		topicsDAO.insertNoticeTopics(noticeDTO.getTopic(), userId, noticeDTO.getNoticeId(), SquarePartType.topicDetail);
		// Four placeholders, bound in order to owner, parent topic id, part type and the DTO's id.
		StringBuffer buffer = new StringBuffer();
		buffer.append("belongUserId").append("=?  ");
		buffer.append(" and ").append("topicParentId").append("=?  ");
		buffer.append(" and ").append("CirclePartType").append("=? ");
		buffer.append(" and ").append("NoticeId").append("=? ");
		db.delete("Circles", buffer.toString(), new String[] { userId, childId, "" + SquarePartType.topicDetail.value(), noticeDTO.getId() });

		ContentValues values = initValue(noticeDTO, userId, childId);
		db.insert("Circles", null, values);
	}

	/**
	 * 初始化values
	 * 
	 * @param noticeDTO
	 * @param userId
	 * @param childId
	 * @return
	 */
	private ContentValues initValue(NoticeContentDTO noticeDTO, String userId,
			String childId) {
		ContentValues values = new ContentValues();
		values.put("NoticeId", noticeDTO.getNoticeId());
		values.put("UserId", noticeDTO.getUserId());
		values.put("UserName", noticeDTO.getUserName());
		values.put("UserIcon", noticeDTO.getUserPhotoUrl());
		values.put("CurrentCheckType", noticeDTO.getNoticeType());
		values.put("Content", noticeDTO.getContent());
		// getSendTime() must be non-null because getTime() is called on it; the value is stored as
		// epoch milliseconds.
		values.put("SubTime", noticeDTO.getSendTime().getTime());
		values.put("PhotoUrl", noticeDTO.getPhotoUrl());
		values.put("SmPhotoUrl", noticeDTO.getThumPhotoUrl());
		values.put("AppDownloadUrl", noticeDTO.getAppDownloadUrl());
		values.put("AndroidPackage", noticeDTO.getAppPackageName());
		values.put("AppName", noticeDTO.getAppName());
		values.put("AppType", noticeDTO.getAppType());
		values.put("AppId", noticeDTO.getAppId());
		values.put("Packet", noticeDTO.getPacket());
		values.put("Label", noticeDTO.getLabel());
		values.put("HasMoreComment", noticeDTO.isHasMoreComment() ? 1 : 0);
		int type = noticeDTO.getSource();
		values.put("Source", type);
		// For any Source other than 9, SmPhotoUrl and Title are taken from the data object when it
		// is a non-null DataShare, replacing the thumbnail URL put above.
		if (type != 9) {
			DataShare ds;
			try {
				ds = (DataShare) noticeDTO.getDataObj();
				if (ds != null) {
					values.put("SmPhotoUrl", ds.getSmPhotoUrl());
					values.put("Title", ds.getTitle());
				}
			} catch (Exception e) {
				// A data object that is not a DataShare fails the cast; the error is printed and
				// the values put earlier stay.
				e.printStackTrace();
			}

		}
		values.put("Data", noticeDTO.getData());
		values.put("belongUserId", userId);
		// These scoping values match the where clauses of the query and delete methods, so the row
		// is found again by the same owner and parent topic.
		values.put("CirclePartType", SquarePartType.topicDetail.value());
		values.put("topicParentId", childId);
		values.put("sendstate", 0);
		return values;
	}

}
