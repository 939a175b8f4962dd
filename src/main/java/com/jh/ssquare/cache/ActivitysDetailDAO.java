/*
 * Caches activity-detail notices in the Circles table as two lists per user and topic: hottest,
 * ordered by heat, and newest, ordered by SubTime, told apart by the stored SquarePartType value.
 * Each row holds the notice's own fields. Its comments, praises, hot data and topics are written
 * and read through CommentsDAO, PraisesDAO, HotDatasDAO and NoticeTopicsDAO, passing the notice
 * id, part type and user. The public hottest and newest methods delegate to private versions that
 * take the part type. Reads build the NoticeContentDTOs first and then attach the child data;
 * deletes collect notice ids first so the child data can be removed by id.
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

public class ActivitysDetailDAO {

	private SQLiteDatabase db;
	private CommentsDAO commentsDAO;
	private PraisesDAO praisesDAO;
	private HotDatasDAO hotDatasDAO;
	private NoticeTopicsDAO topicsDAO;

	/**
	 * The four child DAOs are built from the same context, and each call to them passes the part
	 * type along with the notice id and user.
	 */
	public ActivitysDetailDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context).getWritableDatabase();
		commentsDAO = new CommentsDAO(context);
		praisesDAO = new PraisesDAO(context);
		hotDatasDAO = new HotDatasDAO(context);
		topicsDAO =new NoticeTopicsDAO(context);
	}

	public List<NoticeContentDTO> getHottestActivityDetails(String userId,
			String topicId) {
		// Differs from getNewestActivityDetails only in the part type, which also picks the sort
		// column.
		return getActivityDetails(userId, SquarePartType.activityDetailHottest,
				topicId);
	}

	public List<NoticeContentDTO> getNewestActivityDetails(String userId,
			String topicId) {
		return getActivityDetails(userId, SquarePartType.activityDetailNewest,
				topicId);
	}

	private List<NoticeContentDTO> getActivityDetails(String userId,
			SquarePartType noticePartType, String topicId) {
		List<NoticeContentDTO> dtos = new ArrayList<NoticeContentDTO>();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append("Circles");
		sql.append(" where ").append("belongUserId").append("=?");
		sql.append(" and ").append("CirclePartType").append("=?");
		sql.append(" and ").append("topicParentId").append("=?");
		// Hottest lists sort by the heat column, which initValue fills only for that part type;
		// every other type sorts by SubTime.
		if (SquarePartType.activityDetailHottest == noticePartType) {
			sql.append(" order by ").append("heat")
					.append(" desc ");
		} else {
			sql.append(" order by ").append("SubTime")
					.append(" desc ");
		}
		Cursor cursor = null;
		try {
			// The part type is bound as the decimal text of its value, matching the integer that
			// initValue writes into CirclePartType.
			cursor = db.rawQuery(sql.toString(), new String[] { userId,
					noticePartType.value() + "", topicId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					NoticeContentDTO n = new NoticeContentDTO();
					String packet = cursor.getString(cursor
							.getColumnIndex("Packet"));
					String noticeId = cursor.getString(cursor
							.getColumnIndex("NoticeId"));
					n.setNoticeId(noticeId);
					n.setUserId(cursor.getString(cursor
							.getColumnIndex("UserId")));
					n.setUserName(cursor.getString(cursor
							.getColumnIndex("UserName")));
					n.setUserPhotoUrl(cursor.getString(cursor
							.getColumnIndex("UserIcon")));
					n.setContent(cursor.getString(cursor
							.getColumnIndex("Content")));
					n.setSendTime(new Date(cursor.getLong(cursor
							.getColumnIndex("SubTime"))));

					n.setPhotoUrl(cursor.getString(cursor
							.getColumnIndex("PhotoUrl")));
					
					n.setThumPhotoUrl(cursor.getString(cursor
							.getColumnIndex("SmPhotoUrl")));
					// The stored flag is restored here, but the comment check below can still set
					// it to true.
					n.setHasMoreComment(cursor
							.getInt(cursor
									.getColumnIndex("HasMoreComment")) != 0);
					
					n.setNoticeType(cursor.getInt(cursor
							.getColumnIndex("CurrentCheckType")));
					// topicSource and source both read the one Source column; initValue writes
					// Source twice, and its later put of getSource is the value kept.
					n.setTopicSource(cursor.getInt(cursor
							.getColumnIndex("Source")));
					n.setAppDownloadUrl(cursor.getString(cursor
							.getColumnIndex("AppDownloadUrl")));
					n.setAppPackageName(cursor.getString(cursor
							.getColumnIndex("AndroidPackage")));
					n.setAppName(cursor.getString(cursor
							.getColumnIndex("AppName")));
					n.setPacket(packet);
					// The app id comes from the running AppSystem, not from the stored row.
					n.setAppId(AppSystem.getInstance().getAppId());
					n.setLabel(cursor.getString(cursor
							.getColumnIndex("Label")));
					n.setSource(cursor.getInt(cursor
							.getColumnIndex("Source")));
					n.setData(cursor.getString(cursor
							.getColumnIndex("Data")));
					// dataObj is set from the same Data string, and initValue casts getDataObj to
					// DataShare when this DTO is written back.
					n.setDataObj(n.getData());
					dtos.add(n);
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// If the query threw, the SQLException was dropped, and an empty list skips the child
		// lookups.
		if (dtos != null && dtos.size() > 0) {
			// The child lookups for every notice run inside one transaction.
			db.beginTransaction();
			for (NoticeContentDTO dto : dtos) {
				//多查一条评论，用于判断是否还有更多评论
				List<NoticeCommentDTO> coms = commentsDAO.getComments(
						dto.getNoticeId(), noticePartType, userId, 6);
				// Example: six comments returned sets the flag and drops the element at index 0,
				// leaving five; five or fewer are kept as they are.
				if(coms != null && coms.size() > 5) {
					dto.setHasMoreComment(true);
					coms.remove(0);
				}
				dto.setComments(coms);
				dto.setPraises(praisesDAO.getNoticePraiseList(
						dto.getNoticeId(), noticePartType, userId));
				dto.setHotData(hotDatasDAO.getHotDataByNoticeId(dto.getNoticeId(), noticePartType, userId));
				dto.setTopic(topicsDAO.getNoticeTopics(userId, dto.getNoticeId(), noticePartType));
			}
			
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		return dtos;

	}

	public List<String> getActivityDetailsIds(String userId,
			SquarePartType noticePartType, String topicId) {
		List<String> ids = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		// distinct returns each notice id once, even if several rows share it.
		sql.append("select distinct ").append("NoticeId");
		sql.append(" from ").append("Circles");
		sql.append(" where ").append("belongUserId").append("=?");
		sql.append(" and ").append("CirclePartType").append("=?");
		sql.append(" and ").append("topicParentId").append("=?");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), new String[] { userId,
					noticePartType.value() + "", topicId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ids.add(cursor.getString(cursor
							.getColumnIndex("NoticeId")));
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	public void deletHottestActivityDetails(String userId, String topicId) {
		deletActivityDetails(userId, SquarePartType.activityDetailHottest,
				topicId);
	}

	public void deletNewestActivityDetails(String userId, String topicId) {
		deletActivityDetails(userId, SquarePartType.activityDetailNewest,
				topicId);
	}

	private void deletActivityDetails(String userId,
			SquarePartType circlePartType, String topicId) {
		// The ids are read before any delete because they come from the Circles rows this loop
		// removes, and the child data is deleted by those ids.
		List<String> ids = getActivityDetailsIds(userId, circlePartType,
				topicId);
		if (ids != null && ids.size() > 0) {
			db.beginTransaction();
			for (String id : ids) {
				StringBuffer sql = new StringBuffer();
				sql.append("belongUserId").append("=?  ");
				sql.append(" and ").append("topicParentId")
						.append("=?  ");
				sql.append(" and ").append("CirclePartType")
						.append("=? ");
				db.delete("Circles", sql.toString(), new String[] {
						userId, topicId, circlePartType.value() + "" });

				// The child data for each id is deleted in the same transaction as the Circles
				// rows.
				praisesDAO.deletePraises(id,
						circlePartType, userId);
				commentsDAO.deleteComments(id,
						circlePartType, userId);

				hotDatasDAO.deleteHotDatas(id,
						circlePartType, userId);

				topicsDAO.deleteNoticeTopics(userId, id,
						circlePartType);

			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * Removes one notice and its child data from one list; no transaction is opened here, so each
	 * delete stands alone unless the caller has one open.
	 */
	public void deleteActivityDetail(String noticeId,String belongUserId,SquarePartType circlePartType,String topicId){
		StringBuffer sql = new StringBuffer();
		sql.append("belongUserId").append("=?  ");
		sql.append(" and ").append("topicParentId")
				.append("=?  ");
		sql.append(" and ").append("CirclePartType")
				.append("=? ");
		sql.append(" and ").append("NoticeId")
				.append("=? ");
		db.delete("Circles", sql.toString(), new String[] {
				belongUserId, topicId, circlePartType.value() + "",noticeId });
		
		praisesDAO.deletePraises(noticeId,
				circlePartType, belongUserId);
		commentsDAO.deleteComments(noticeId,
				circlePartType, belongUserId);

		hotDatasDAO.deleteHotDatas(noticeId,
				circlePartType, belongUserId);

		topicsDAO.deleteNoticeTopics(belongUserId, noticeId,
				circlePartType);
	}

	public void insertHottestActivityDetails(List<NoticeContentDTO> data,
			String userId, String topicId) {
		// Delegates with the hottest part type; insertNewestActivityDetails differs only in that
		// type.
		insertActivityDetails(data, userId, topicId,
				SquarePartType.activityDetailHottest);
	}

	public void insertNewestActivityDetails(List<NoticeContentDTO> data,
			String userId, String topicId) {
		insertActivityDetails(data, userId, topicId,
				SquarePartType.activityDetailNewest);
	}

	private void insertActivityDetails(List<NoticeContentDTO> data,
			String userId, String topicId, SquarePartType noticePartType) {
		// One transaction covers every notice and its child writes. A null or empty list commits
		// an empty transaction, and an exception from any insert ends it without
		// setTransactionSuccessful, so all of them are rolled back.
		db.beginTransaction();
		try {
			if (data != null && data.size() > 0) {
				for (NoticeContentDTO noticeContentDTO : data) {
					insertActivityDetail(noticeContentDTO, userId, topicId,
							noticePartType);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void insertActivityDetail(NoticeContentDTO dto, String userId,
			String topicId, SquarePartType noticePartType) {
		// 赞
		praisesDAO.insertPraises(dto.getPraises(), noticePartType,userId);
		// 评论
		commentsDAO.insertComments(dto.getComment(), noticePartType,userId);

		// Hot data and topics are stored against this notice's id, and all four child writes
		// happen before the Circles row below is replaced.
		hotDatasDAO.insertHotDatas(dto.getHotData(), dto.getNoticeId(), noticePartType, userId);
		
		topicsDAO.insertNoticeTopics(dto.getTopic(), userId, dto.getNoticeId(), noticePartType);

		// 内容
		StringBuffer sql = new StringBuffer();
		sql.append("belongUserId").append("=?  ");
		sql.append(" and ").append("topicParentId")
				.append("=?  ");
		sql.append(" and ").append("CirclePartType")
				.append("=? ");
		sql.append(" and ").append("NoticeId")
		.append("=? ");
		// The old row is matched on dto.getId() together with user, topic and part type, and
		// replace then adds the new row built by initValue.
		db.delete("Circles", sql.toString(), new String[] {
				userId, topicId, noticePartType.value() + "",dto.getId() });
		ContentValues values = initValue(dto, userId, topicId, noticePartType);
		db.replace("Circles", null, values);

	}

	private ContentValues initValue(NoticeContentDTO dto, String userId,
			String topicId, SquarePartType noticePartType) {
		ContentValues values = new ContentValues();
		values.put("NoticeId", dto.getNoticeId());
		values.put("UserId", dto.getUserId());
		values.put("UserName", dto.getUserName());
		values.put("UserIcon", dto.getUserPhotoUrl());

		values.put("CurrentCheckType", dto.getNoticeType());
		values.put("Content", dto.getContent());
		// SubTime is stored as epoch milliseconds; the newest list sorts by it and reads it back
		// into a Date. A null send time throws here.
		values.put("SubTime", dto.getSendTime().getTime());

		values.put("PhotoUrl", dto.getPhotoUrl());
		values.put("SmPhotoUrl", dto.getThumPhotoUrl());
		values.put("Source", dto.getTopicSource());
		values.put("AppDownloadUrl", dto.getAppDownloadUrl());
		values.put("AndroidPackage", dto.getAppPackageName());
		// heat is the number of comments plus the number of praises held in the DTO, for example 5
		// comments and 3 praises give 8; other part types leave the column unset.
		if (SquarePartType.activityDetailHottest == noticePartType) {
			// 评论只有5条，所以实际评论数可能大于5
			values.put("heat", dto.getComments().size()
					+ dto.getPraises().size());
		}
		values.put("AppName", dto.getAppName());

		values.put("Packet", dto.getPacket());
		values.put("Label", dto.getLabel());
		values.put("HasMoreComment", dto.isHasMoreComment() ? 1 : 0);

		int type = dto.getSource();
		// This second put replaces the Source value written from getTopicSource above, so the row
		// keeps getSource.
		values.put("Source", type);

		// For any source other than 9, a DataShare, if present, overrides SmPhotoUrl and supplies
		// Title; a failed cast is caught and printed, and the earlier values stay.
		if (type != 9) {

			try {
				DataShare ds = (DataShare) dto.getDataObj();
				if (ds != null) {

					values.put("SmPhotoUrl", ds.getSmPhotoUrl());
					values.put("Title", ds.getTitle());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		values.put("Data", dto.getData());

		// 可用于话题类型查询
		values.put("belongUserId", userId);
		// Together with CirclePartType below, these are the keys every query and delete in this
		// class filters on.
		values.put("topicParentId", topicId);
		values.put("CirclePartType", noticePartType.value());
		return values;
	}
}
