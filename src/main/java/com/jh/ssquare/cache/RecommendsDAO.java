/*
 * Caches "recommend" notices in the local SQLite table Circles, one row per notice, keyed by
 * belongUserId, NoticeId and CirclePartType. Child records (comments, praises, hot data and
 * topics) are kept by the four helper DAOs and looked up by notice id. Reads turn rows back into
 * NoticeContentDTO objects and then attach the child lists. Writes store the children first, then
 * delete any existing row for the notice and insert a fresh one, so saving a notice again replaces
 * it instead of duplicating it.
 */
package com.jh.ssquare.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.bean.ContextDTO;
import com.jh.ssquare.common.SquarePartType;
import com.jh.ssquare.dto.DataShare;
import com.jh.ssquare.dto.NoticeCommentDTO;
import com.jh.ssquare.dto.NoticeContentDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推荐
 */
public class RecommendsDAO {

	/**
	 * Shared handle from the singleton open helper. Every query, delete, insert and transaction in
	 * this class goes through it.
	 */
	private SQLiteDatabase db;
	private CommentsDAO commentsDAO;
	private PraisesDAO praisesDAO;
	private HotDatasDAO hotDatasDAO;
	private NoticeTopicsDAO topicsDAO;
	
	public RecommendsDAO(Context context) {
		db = CircleSQLiteOpenHelper.getInstance(context).getReadableDatabase();
		commentsDAO = new CommentsDAO(context);
		praisesDAO = new PraisesDAO(context);
		hotDatasDAO = new HotDatasDAO(context);
		topicsDAO = new NoticeTopicsDAO(context);
	}
	
	/**
	 * A null userId leaves out the author filter, so every recommend row owned by belongUserId is
	 * returned.
	 */
	public List<NoticeContentDTO> getRecommends(String belongUserId) {
		return getRecommends(null, belongUserId);
	}

	/**
	 * Unlike the list query, this one does not filter on CirclePartType, so a matching row of any
	 * part type fills the DTO. If several rows match, later rows overwrite earlier fields. If none
	 * match or an SQLException is swallowed, an otherwise empty DTO is still returned with its
	 * child lists attached.
	 */
	public NoticeContentDTO getNoticeById(String noticeId, String belongUserId) {
		NoticeContentDTO n = new NoticeContentDTO();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ").append("Circles");
		buffer.append(" where ").append("belongUserId").append("=?");
		buffer.append(" and ").append("NoticeId").append("=?");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(buffer.toString(), new String[] { belongUserId, noticeId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String curPacket = cursor.getString(cursor.getColumnIndex("Packet"));
					n.setNoticeId(noticeId);
					n.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
					n.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
					n.setUserPhotoUrl(cursor.getString(cursor.getColumnIndex("UserIcon")));
					n.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					n.setSendTime(new Date(cursor.getLong(cursor.getColumnIndex("SubTime"))));
					n.setPhotoUrl(cursor.getString(cursor.getColumnIndex("PhotoUrl")));
					n.setParentId(cursor.getString(cursor.getColumnIndex("topicParentId")));
					n.setThumPhotoUrl(cursor.getString(cursor.getColumnIndex("SmPhotoUrl")));
					n.setHasMoreComment(cursor.getInt(cursor.getColumnIndex("HasMoreComment")) != 0);
					n.setNoticeType(cursor.getInt(cursor.getColumnIndex("CurrentCheckType")));
					n.setTopicSource(cursor.getInt(cursor.getColumnIndex("Source")));
					n.setAppDownloadUrl(cursor.getString(cursor.getColumnIndex("AppDownloadUrl")));
					n.setAppPackageName(cursor.getString(cursor.getColumnIndex("AndroidPackage")));
					n.setAppName(cursor.getString(cursor.getColumnIndex("AppName")));
					n.setPacket(curPacket);
					n.setAppId(cursor.getString(cursor.getColumnIndex("AppId")));
					n.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
					n.setSource(cursor.getInt(cursor.getColumnIndex("Source")));
					n.setData(cursor.getString(cursor.getColumnIndex("Data")));
					n.setDataObj(n.getData());
					n.setSendStatus(cursor.getInt(cursor.getColumnIndex("sendstate")));
				}
			}
		} catch (SQLException e) {
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		// Asks for up to 6 comments only to detect overflow. For example, if 6 come back, the
		// notice is flagged as having more and the element at index 0 is dropped, leaving 5.
		List<NoticeCommentDTO> coms = commentsDAO.getComments(noticeId,
				SquarePartType.recommend, belongUserId, 6);
		if (coms != null && coms.size() > 5) {
			n.setHasMoreComment(true);
			coms.remove(0);
		}
		n.setComments(coms);
		n.setPraises(praisesDAO.getNoticePraiseList(noticeId,
				SquarePartType.recommend, belongUserId));
		n.setHotData(hotDatasDAO.getHotDataByNoticeId(noticeId,
				SquarePartType.recommend, belongUserId));
		n.setTopic(topicsDAO.getNoticeTopics(belongUserId, noticeId,
				SquarePartType.recommend));
		return n;
	}
	
	/**
	 * Returns the owner's recommend notices, newest first. When userId is given, the notices are
	 * also limited to that author. Each result then gets its comments, praises, hot data and
	 * topics.
	 */
	public List<NoticeContentDTO> getRecommends(String userId, String belongUserId) {
		List<NoticeContentDTO> dtos = new ArrayList<NoticeContentDTO>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ").append("Circles");
		buffer.append(" where ").append("belongUserId").append("=?");
		buffer.append(" and ").append("CirclePartType").append("=?");
		// The optional author clause adds a third placeholder. The two rawQuery branches below
		// must stay in step with it, or the bind-argument count will not match.
		if(!TextUtils.isEmpty(userId))
			buffer.append(" and ").append("UserId").append("=?");
		buffer.append(" order by ").append("SubTime").append(" desc ");
		Cursor cursor = null;
		try {
			if(TextUtils.isEmpty(userId))
				cursor = db.rawQuery(buffer.toString(), 
					new String[]{belongUserId, ""+SquarePartType.recommend.value()});
			else
				cursor = db.rawQuery(buffer.toString(), 
						new String[]{belongUserId, ""+SquarePartType.recommend.value(),userId});
			if (cursor != null) {
				while(cursor.moveToNext()) {
					NoticeContentDTO n = new NoticeContentDTO();
					String curPacket = cursor.getString(cursor.getColumnIndex("Packet"));
					String noticeId = cursor.getString(cursor.getColumnIndex("NoticeId"));
					n.setNoticeId(noticeId);
					n.setUserId(cursor.getString(cursor.getColumnIndex("UserId")));
					n.setUserName(cursor.getString(cursor.getColumnIndex("UserName")));
					n.setUserPhotoUrl(cursor.getString(cursor.getColumnIndex("UserIcon")));
					n.setContent(cursor.getString(cursor.getColumnIndex("Content")));
					// SubTime holds epoch milliseconds, as written by initValue from
					// Date.getTime().
					n.setSendTime(new Date(cursor.getLong(cursor.getColumnIndex("SubTime"))));
					n.setPhotoUrl(cursor.getString(cursor.getColumnIndex("PhotoUrl")));
					n.setParentId(cursor.getString(cursor.getColumnIndex("topicParentId")));
					n.setThumPhotoUrl(cursor.getString(cursor.getColumnIndex("SmPhotoUrl")));
					n.setHasMoreComment(cursor.getInt(cursor.getColumnIndex("HasMoreComment")) != 0);
					n.setNoticeType(cursor.getInt(cursor.getColumnIndex("CurrentCheckType")));
					// Topic source and source both come from the single Source column, so after a
					// round trip through the cache they always hold the same value.
					n.setTopicSource(cursor.getInt(cursor.getColumnIndex("Source")));
					n.setAppDownloadUrl(cursor.getString(cursor.getColumnIndex("AppDownloadUrl")));
					n.setAppPackageName(cursor.getString(cursor.getColumnIndex("AndroidPackage")));
					n.setAppName(cursor.getString(cursor.getColumnIndex("AppName")));
					n.setPacket(curPacket);
					n.setAppId(cursor.getString(cursor.getColumnIndex("AppId")));
					n.setLabel(cursor.getString(cursor.getColumnIndex("Label")));
					n.setSource(cursor.getInt(cursor.getColumnIndex("Source")));
					n.setData(cursor.getString(cursor.getColumnIndex("Data")));
					n.setDataObj(n.getData());
					n.setSendStatus(cursor.getInt(cursor.getColumnIndex("sendstate")));
					dtos.add(n);
				}
			}
		} catch(SQLException e) {
		
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		// Child lookups run only after the cursor is closed and only when at least one row was
		// found. The transaction groups those helper reads on the shared handle.
		if (dtos != null && dtos.size() > 0) {
			db.beginTransaction();
			for (NoticeContentDTO dto : dtos) {
				List<NoticeCommentDTO> coms = commentsDAO.getComments(dto.getNoticeId(),
						SquarePartType.recommend, belongUserId, 6);
				if (coms != null && coms.size() > 5) {
					dto.setHasMoreComment(true);
					coms.remove(0);
				}
				dto.setComments(coms);
				dto.setPraises(praisesDAO.getNoticePraiseList(dto.getNoticeId(), SquarePartType.recommend, belongUserId));
				dto.setHotData(hotDatasDAO.getHotDataByNoticeId(dto.getNoticeId(), SquarePartType.recommend, belongUserId));
				dto.setTopic(topicsDAO.getNoticeTopics(belongUserId, dto.getNoticeId(), SquarePartType.recommend));
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return dtos;
	}
	
	/**
	 * The filter uses the current user from ContextDTO, not the userId argument. DISTINCT
	 * collapses rows that share a NoticeId.
	 */
	public List<String> getRecommendIds(String userId) {
		List<String> ids = new ArrayList<String>();
		StringBuffer buffer = new StringBuffer();
		buffer.append("select distinct ").append("NoticeId");
		buffer.append(" from ").append("Circles");
		buffer.append(" where ").append("belongUserId").append("=?");
		buffer.append(" and ").append("CirclePartType").append("=?");
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(buffer.toString(), 
					new String[]{ContextDTO.getCurrentUserId(), ""+SquarePartType.recommend.value()});
			if (cursor != null) {
				while(cursor.moveToNext()) {
					ids.add(cursor.getString(cursor.getColumnIndex("NoticeId")));
				}
			}
		} catch(SQLException e) {
			System.out.println("e.getMessage()"+e.getMessage());
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return ids;
	}
	
	/**
	 * The ids must be collected before the Circles rows are removed, because the child deletes
	 * need each notice id. The Circles delete matches every recommend row of the user, so only its
	 * first pass in the loop removes anything.
	 */
	public void deleteRecommends(String userId) {
		List<String> noticeIds = getRecommendIds(userId);
		if (noticeIds != null && noticeIds.size() > 0) {
			db.beginTransaction();
			for (String noticeId : noticeIds) {
				db.delete("Circles", 
						"belongUserId=? and CirclePartType=? ",
						new String[]{userId, ""+SquarePartType.recommend.value()});
				praisesDAO.deletePraises(noticeId, SquarePartType.recommend, userId);
				commentsDAO.deleteComments(noticeId, SquarePartType.recommend, userId);
				hotDatasDAO.deleteHotDatas(noticeId, SquarePartType.recommend, userId);
				topicsDAO.deleteNoticeTopics(userId, noticeId, SquarePartType.recommend);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * A null part type falls back to recommend for the Circles row. Child records are always
	 * deleted under the recommend type, whatever type was passed.
	 */
	public void deleteRecommend(String noticeId, String userId, SquarePartType circlePartType) {
		if(circlePartType != null)
			db.delete("Circles",
					"belongUserId=? and NoticeId=? and CirclePartType=? ", 
					new String[] { userId, noticeId, "" + circlePartType.value() });
		else
			db.delete("Circles", 
					"belongUserId=? and NoticeId=? and CirclePartType=? ",
					new String[] { userId, noticeId, "" + SquarePartType.recommend.value() });
		praisesDAO.deletePraises(noticeId, SquarePartType.recommend, userId);
		commentsDAO.deleteComments(noticeId, SquarePartType.recommend, userId);
		hotDatasDAO.deleteHotDatas(noticeId, SquarePartType.recommend, userId);
		topicsDAO.deleteNoticeTopics(userId, noticeId, SquarePartType.recommend);
	}
	
	/**
	 * One transaction wraps all the inserts, so the child records and the rows commit together. A
	 * null or empty list commits an empty transaction, and an exception rolls the whole batch
	 * back.
	 */
	public void insertRecommends(List<NoticeContentDTO> noitceList, String userId) {
		db.beginTransaction();
		try {
			if (noitceList != null && noitceList.size() > 0) {
				for (NoticeContentDTO notice : noitceList) {
					insertRecommend(notice, userId);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Hot data and topics are keyed by notice.getId(), while the Circles row and the read-side
	 * lookups use getNoticeId(). Deleting on the same three key columns right before inserting
	 * makes this a replace of any earlier cached copy.
	 */
	public void insertRecommend(NoticeContentDTO notice, String userId) {
		praisesDAO.insertPraises(notice.getPraises(), SquarePartType.recommend, userId);
		commentsDAO.insertComments(notice.getComment(), SquarePartType.recommend, userId);
		hotDatasDAO.insertHotDatas(notice.getHotData(), notice.getId(), SquarePartType.recommend, userId);
		topicsDAO.insertNoticeTopics(notice.getTopic(), userId, notice.getId(), SquarePartType.recommend);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("belongUserId").append("=? ");
		buffer.append(" and ").append("NoticeId").append("=? ");
		buffer.append(" and ").append("CirclePartType").append("=? ");
		db.delete("Circles", buffer.toString(), new String[]{userId, notice.getNoticeId(), ""+SquarePartType.recommend.value()});
		db.insert("Circles", null, initValue(notice, userId));
	}

	/**
	 * Builds one Circles row. CirclePartType is fixed to recommend, which is what getRecommends
	 * and getRecommendIds filter on.
	 */
	private ContentValues initValue(NoticeContentDTO notice, String userId) {
		ContentValues values = new ContentValues();
		values.put("NoticeId", notice.getNoticeId());
		values.put("UserId", notice.getUserId());
		values.put("UserName", notice.getUserName());
		values.put("UserIcon", notice.getUserPhotoUrl());
		values.put("CurrentCheckType", notice.getNoticeType());
		values.put("Content", notice.getContent());
		// getSendTime() must not be null here, or building the row throws.
		values.put("SubTime", notice.getSendTime().getTime());
		values.put("PhotoUrl", notice.getPhotoUrl());
		values.put("topicParentId", notice.getParentId());
		values.put("SmPhotoUrl", notice.getThumPhotoUrl());
		// This value is replaced below: a second put on the same key overwrites the first.
		values.put("Source", notice.getTopicSource());
		values.put("AppDownloadUrl", notice.getAppDownloadUrl());
		values.put("AndroidPackage", notice.getAppPackageName());
		values.put("AppId", notice.getAppId());
		values.put("AppName", notice.getAppName());
		values.put("Packet", notice.getPacket());
		values.put("Label", notice.getLabel());
		values.put("HasMoreComment", notice.isHasMoreComment()?1:0);
		int type = notice.getSource();
		// Overwrites the topic source stored above. For example, with topic source 3 and source 5,
		// the row keeps 5, and both fields read back as 5.
		values.put("Source", type);
		// source 9 carries no DataShare payload
		if(type != 9)
		try {
			// For any source other than 9, the data object is expected to be a DataShare. Its
			// small photo URL replaces the one put above, and its title fills Title. A failed cast
			// is printed and the row is still built without those two values.
			DataShare ds = (DataShare) notice.getDataObj();
			if (ds != null) {
				values.put("SmPhotoUrl", ds.getSmPhotoUrl());
				values.put("Title", ds.getTitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		values.put("Data", notice.getData());
		values.put("sendstate", notice.getSendStatus());
		values.put("belongUserId", userId);
		values.put("CirclePartType", SquarePartType.recommend.value());
		return values;
	}
}
