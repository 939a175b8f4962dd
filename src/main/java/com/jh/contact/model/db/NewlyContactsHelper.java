/*
 * Keeps one row per conversation in the newlycontacts SQLite table for each logged-in user, so a
 * recent-conversation list can be rebuilt from stored rows alone. Most writers first select the
 * matching row and then update it or insert a new one. The key is logined_userid plus square_id
 * for group and free-topic rows, and otherwise some mix of user_app_id, from_id, user_status,
 * to_user_id and scene_type. Private initValue builders turn incoming dtos into ContentValues, and
 * the query methods turn rows back into NewlyContactsDto objects with text previews cut to 50
 * characters. Most public methods are synchronized on the shared instance, so their
 * select-then-write steps do not interleave with each other.
 */
package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.domain.ReturnTopicDTO;
import com.jh.contact.friend.model.FriendNotice;
import com.jh.contact.group.model.GroupNoticeMessage;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 最近联系人消息数据库操作
 */
public class NewlyContactsHelper extends ContactBaseHelper {

	/**
	 * chat_date is stored as text in this pattern, and every reader parses it back with the same
	 * pattern. The order by chat_date clauses compare that text, so its fixed year-to-millisecond
	 * layout is what makes text order follow time order.
	 */
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";
	/**
	 * Built eagerly when the class is first loaded, reading the context from AppSystem, so
	 * AppSystem must already hold a context before any code touches this class.
	 */
	private static NewlyContactsHelper instance = new NewlyContactsHelper(
			AppSystem.getInstance().getContext());

	/**
	 * Every caller shares this one object, which is also the lock that the synchronized methods
	 * below take.
	 */
	public static NewlyContactsHelper getInstance() {
		return instance;
	}
	
	private NewlyContactsHelper(Context context) {
		super(context);
	}

	/**
	 * Table creation and upgrade are left entirely to ContactBaseHelper; both overrides only
	 * delegate.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * Returns the salutatory column of the first row for this user and square id. It returns ""
	 * when no row matches or the query throws; the exception is only printed. The read runs inside
	 * a transaction that finally always ends, and the cursor is closed after the transaction has
	 * ended.
	 */
	public synchronized String getGroupChatWelDes(String userId,
			String squreId) {
		String result = "";
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select salutatory  from newlycontacts where logined_userid=? and square_id = ? ";

		Cursor result_sql = null;
		String[] args = null;
		args = new String[] { userId,squreId };

		db.beginTransaction();
		try {
			result_sql = db.rawQuery(sql, args);

			if (result_sql != null && result_sql.moveToFirst()) {
				result = result_sql.getString(result_sql
						.getColumnIndex("salutatory"));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (result_sql != null) {
				result_sql.close();
			}
		}

		return result;

	}
	
	/**
	 * 对于群聊和免费话题，刷新群名称、群描述和群头像
	 */
	public synchronized void insertGroupChatInfo(List<ReturnTopicDTO> dtos, String userId) {
		// A null or empty list returns before the database is opened.
		if(dtos == null || dtos.size() <= 0) {
			return;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		
		// All topics are written in one transaction. An exception from update or insert
		// propagates, and endTransaction then rolls back every row written earlier in this call.
		db.beginTransaction();
		try {
			for(ReturnTopicDTO dto : dtos) {
				// For each topic, counts the rows stored for (userId, topic id). The count query
				// swallows its own exceptions, so a failed lookup leaves count at 0 and the topic
				// is inserted as a new row.
				String sql = "select * from newlycontacts where logined_userid=? and square_id = ? ";
				
				String[] getlatest = new String[] { userId,
						dto.getId() };
				Cursor cs = null;
				int count = 0;
				try {
					cs = db.rawQuery(sql, getlatest);
					count = cs.getCount();
				} catch (Exception e) {
				} finally {
					if (cs != null) {
						cs.close();
					}

				}

				// Only the square fields, head_url, salutatory and the login id are written. On
				// update, columns such as chat_date and the message content keep their stored
				// values; on insert they are not set here.
				ContentValues cv = new ContentValues();
				cv.put("square_appid", dto.getAppId());
				cv.put("square_id", dto.getId());
				cv.put("square_name", dto.getName());
				cv.put("head_url", dto.getIcon());
				cv.put("salutatory", dto.getWel());
				
				cv.put("logined_userid", userId);

				
				if (count > 0) {
					//已存在则更新
					String where = "logined_userid=? and square_id = ? ";
					db.update("newlycontacts", cv, where, getlatest);
				} else {
					db.insert("newlycontacts", null, cv);
				}

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 插入或更新聊天消息对应的会话
	 * 
	 * @param chatDto
	 */
	public synchronized void insert(ChatMsgEntity chatDto) {
		// Upserts the conversation row for one chat message. A message without a ContactDTO, or
		// with type 70, is dropped before the database is opened.
		ContactDTO dto = chatDto.getContactDTO();
		if (dto == null) {
			return;
		}
		int type = chatDto.getType();
		if (type == 70) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		String squareId = chatDto.getSquareId();
		String[] getlatest = null;
		String sql = null;
		// Picks the lookup key. With a square id the row is keyed on user and square. For the
		// special scene-type string, rows are split by user_status, and status 1 also matches
		// to_user_id, so one sender can own several rows; for example, status 1 with two different
		// to-user ids gives two rows. Other scenes key on user_app_id, from_id, user_status and
		// scene_type.
		if (TextUtils.isEmpty(squareId)) {//非群聊和免费话题

			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895"
					.equals(chatDto.getSceneType())) {

				// 朋友广播消息按照广播类型（或者接收对象）区分
				if (chatDto.getUserStatus() == 1) {//接收对象
					sql = "select * from newlycontacts where logined_userid=? and from_id=? and to_user_id=? and user_status=? and scene_type = ? ";
					getlatest = new String[] { chatDto.getUserid(),
							dto.getUserid(), dto.getToADUserId(),
							chatDto.getUserStatus() + "", chatDto.getSceneType() };
				} else {//广播类型
					sql = "select * from newlycontacts where logined_userid=? and from_id=? and user_status=? and scene_type = ? ";
					getlatest = new String[] { chatDto.getUserid(),
							dto.getUserid(), chatDto.getUserStatus() + "",
							chatDto.getSceneType() };
				}
			} else {
				sql = "select * from newlycontacts where logined_userid=? and user_app_id=? and from_id=? and user_status=? and scene_type = ? ";

				getlatest = new String[] {
						chatDto.getUserid(),
						chatDto.getContactDTO().getUserAppId(),
						dto.getUserid(), String.valueOf(chatDto.getUserStatus()),
						chatDto.getSceneType() };
			}
		} else {
			sql = "select * from newlycontacts where logined_userid=? and square_id = ? ";
			getlatest = new String[] { chatDto.getUserid(),
					chatDto.getSquareId() };
		}

		Cursor cs = null;
		db.beginTransaction();
		try {
			cs = db.rawQuery(sql, getlatest);

			// The update where clause repeats the key chosen above, so the update touches the same
			// rows the count found. If the two ever drift apart, an update could miss the row and
			// no insert would follow.
			if (cs.getCount() > 0) {
				String where;

				if (!TextUtils.isEmpty(squareId)) {//群聊和免费话题

					where = "logined_userid=? and square_id = ? ";
					getlatest = new String[] { chatDto.getUserid(),squareId };
				} else {
					if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895"
							.equals(chatDto.getSceneType())) {

						// 朋友广播消息按照广播类型（或者接收对象）区分
						if (chatDto.getUserStatus() == 1) {//接收对象
							where = "logined_userid=? and from_id=? and to_user_id=? and user_status=? and scene_type = ? ";
							getlatest = new String[] { chatDto.getUserid(),
									dto.getUserid(), dto.getToADUserId(),
									chatDto.getUserStatus() + "", chatDto.getSceneType() };
						} else {//广播类型
							where = "logined_userid=? and from_id=? and user_status=? and scene_type = ? ";
							getlatest = new String[] { chatDto.getUserid(),
									dto.getUserid(), chatDto.getUserStatus() + "", chatDto.getSceneType() };
						}
					} else {
						where = "logined_userid=? and user_app_id=? and from_id=? and user_status=? and scene_type = ? ";
						getlatest = new String[] {
								chatDto.getUserid(),
								chatDto.getContactDTO().getUserAppId(),
								dto.getUserid(),
								chatDto.getUserStatus() + "", 
								chatDto.getSceneType()};

					}
				}

				// 执行更新
				ContentValues cv = initValue(chatDto);

				// Which content columns get overwritten depends on the message type, as decided in
				// initValue(ChatMsgEntity).
				db.update("newlycontacts", cv, where, getlatest);

			} else {
				// 执行插入
				ContentValues cv = initValue(chatDto);
				db.insert("newlycontacts", null, cv);

			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			// Also reached after a swallowed SQLException. In that case setTransactionSuccessful
			// was skipped, the write is rolled back, and the call returns silently.
			db.endTransaction();
			if (cs != null) {
				cs.close();
			}

		}
	}

	/**
	 * 插入新的会话列表
	 * @param ncd
	 */
	public synchronized void insert(NewlyContactsDto ncd) {
		// Upsert keyed on login user, user_app_id, from_id (the other side) and scene_type.
		// Neither user_status nor square_id is part of the key, so rows that differ only in those
		// columns look the same here. Type 70 is ignored, as in the chat-message overload.
		if (ncd == null) {
			return;
		}
		int type = ncd.getMsgType();
		if (type == 70) {
			return;
		}

		SQLiteDatabase db = getWritableDatabase();
		String strwhere = "";
		String result = "select * from newlycontacts where logined_userid=? and user_app_id=? and from_id=? and scene_type = ? ";

		strwhere = "logined_userid=? and user_app_id=? and from_id=? and scene_type = ? ";
		db.beginTransaction();
		try {
			String[] strArr = new String[] { ncd.getLoginUserId(),
					ncd.getUserAppId(), ncd.getOthersideuserid(), ncd.getSceneType() };
			// The cursor is closed in the inner finally before the transaction is marked
			// successful. An exception from update or insert skips setTransactionSuccessful, so
			// the outer finally rolls the write back and the exception propagates.
			Cursor cs = db.rawQuery(result, strArr);
			try {
				if (cs.getCount() > 0) {
					// 查询更新

					ContentValues cv = initValue(ncd);

					db.update("newlycontacts", cv, strwhere, strArr);
				} else {
					// 插入数据
					ContentValues cv = initValue(ncd);

					db.insert("newlycontacts", null, cv);
				}
			} finally {

				if (cs != null) {
					cs.close();
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 插入广告会话列表
	 * */
	public synchronized void insertAdviewsList(AdvertiseMessageDto adDto) {

		// A null dto is ignored. Ad rows are keyed only by login user, from_id and scene_type, so
		// user_status and user_app_id do not separate them here.
		if (adDto != null) {
			SQLiteDatabase db = getWritableDatabase();
			String strwhere = "";
			String result = "";
			result = "select * from newlycontacts where logined_userid=? and from_id=? and scene_type = ? ";

			strwhere = "logined_userid=? and from_id=? and scene_type = ? ";
			String[] strArr = new String[] { adDto.getLoginUserId(),
					adDto.getFromid(), adDto.getSceneType() };
			db.beginTransaction();
			Cursor cs = null;
			try {
				cs = db.rawQuery(result, strArr);
				// Both branches build their values with initValueAdviews, which reads the first
				// content entry. The dto's content list must therefore hold at least one element,
				// or get(0) throws before anything is written and the transaction rolls back.
				if (cs.getCount() > 0) {
					// 查询更新

					ContentValues cv = initValueAdviews(adDto);

					db.update("newlycontacts", cv, strwhere, strArr);
				} else {
					// 插入数据
					ContentValues cv = initValueAdviews(adDto);

					db.insert("newlycontacts", null, cv);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				if (cs != null) {
					cs.close();
				}

			}

		}

	}

	public synchronized void updateAdviewsList(NewlyContactsDto ncd) {
		// A null dto is ignored. The key depends on the dto: square rows match on square id; the
		// special scene-type string adds user_status to the user_app_id/from_id/scene key; other
		// scenes leave user_status out. Unlike insert(ChatMsgEntity), to_user_id is never part of
		// this key.
		if (ncd == null) {
			return;
		}
		String squareId = ncd.getSquareId();
		SQLiteDatabase db = getWritableDatabase();
		String sql = "";
		String strwhere = "";
		String[] strArr = null;
		if(!TextUtils.isEmpty(squareId)) {//群聊和免费话题
			sql = "select * from newlycontacts where logined_userid=? and square_id=? ";
			strwhere = "logined_userid=? and square_id=?  ";
			strArr = new String[]{ ncd.getLoginUserId(),
					ncd.getSquareId() };
		} else {
			
			String sceneType = ncd.getSceneType();
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				sql = "select * from newlycontacts where logined_userid=? and user_app_id=? and from_id=? and user_status=? and scene_type = ? ";

				strwhere = "logined_userid=? and user_app_id=? and from_id=? and user_status=? and scene_type = ? ";
				strArr = new String[] { ncd.getLoginUserId(),
						ncd
								.getUserAppId(),
						ncd.getOthersideuserid(),
						ncd.getUserStatus() + "",
						ncd.getSceneType() };

			}else {
				sql = "select * from newlycontacts where logined_userid=? and user_app_id=? and from_id=? and scene_type = ? ";
				strwhere = "logined_userid=? and user_app_id=? and from_id=? and scene_type = ? ";
				strArr = new String[] {
						ncd.getLoginUserId(),
						ncd
								.getUserAppId(),
						ncd.getOthersideuserid(),
						ncd.getSceneType() };

				
			}
		}
		db.beginTransaction();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, strArr);
			// Both branches write the full row image from initValue(NewlyContactsDto), including
			// date, content and square fields.
			if (cursor.getCount() > 0) {
				ContentValues cv = null;
				cv = initValue(ncd);

				db.update("newlycontacts", cv, strwhere, strArr);
			} else {
				// 插入数据
				ContentValues cv = initValue(ncd);

				db.insert("newlycontacts", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * 更新已读信息
	 * 
	 * @param ncd
	 */
	public synchronized void updateRead(NewlyContactsDto ncd) {
		// Marks the matching rows read and stamps chat_date and msg_id from the dto. It runs
		// without a transaction and inserts nothing when no row matches.
		SQLiteDatabase db = getWritableDatabase();

		// 除了朋友广播消息，其他消息都按照sceneType 和userId等确定更新消息
		String where = "logined_userid=? and user_app_id=? and from_id=? and user_status=? and scene_type = ?";
		String[] strArray = new String[] {ncd.getLoginUserId(),
				ncd.getUserAppId(), ncd.getOthersideuserid(),
				String.valueOf(ncd.getUserStatus()), ncd.getSceneType() };
		// 设为已读
		ncd.setRead(true);

		String squareId = ncd.getSquareId();
		if (!TextUtils.isEmpty(squareId)) {//群聊和免费话题
			where = "logined_userid=? and square_id=? ";
			strArray = new String[] {ncd.getLoginUserId(),ncd.getSquareId() };
		} else {
			// 朋友广播消息按照广播类型（或者接收对象）区分
			if("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(ncd.getSceneType())){
				if(ncd.getUserStatus() == 1) {//接收对象
					where = "logined_userid=? and from_id=? and to_user_id=? and user_status=? and scene_type = ?";
					strArray = new String[] {ncd.getLoginUserId(),ncd.getOthersideuserid(), ncd.getToADUserId(), String.valueOf(ncd.getUserStatus()), ncd.getSceneType() };
				}else {//广播类型
					where = "logined_userid=? and from_id=? and user_status=? and scene_type = ?";
					strArray = new String[] {ncd.getLoginUserId(),ncd.getOthersideuserid(), String.valueOf(ncd.getUserStatus()), ncd.getSceneType() };

				}
			}
		}
		
		ContentValues cv = new ContentValues();
		cv.put("isread", ncd.isRead() == true ? 1 : 0);

		// 更新时间
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, ncd.getDate()));

		// 更新msgId
		if (!TextUtils.isEmpty(ncd.getMsgId())) {
			cv.put("msg_id", ncd.getMsgId());
		}

		db.update("newlycontacts", cv, where, strArray);

	}

	public synchronized void updateAnonymousADData(String userId) {
		// Moves conversations of the special scene type from the stored anonymous user id to
		// userId. It returns at once when no anonymous id is stored or when that id already equals
		// userId.
		String oldUserId = AdvertiseSetting.getInstance().getAnonymousUserId();
		if (TextUtils.isEmpty(oldUserId) || oldUserId.equals(userId)) {
			return;
		}
		// The anonymous user's status-0 rows of that scene are used here only for their from_id
		// values.
		List<NewlyContactsDto> list = queryAdviewsList(oldUserId,
				"20e19515-81a9-4e43-9c62-5fb3dd4e3895", 0);

		// 删除已经存在的相应的数据
		String sql = "select * from newlycontacts where (logined_userid=? or logined_userid=? ) and from_id = ? and user_status = ? and scene_type = ? order by chat_date";

		ContentValues cv = null;
		SQLiteDatabase db = getWritableDatabase();
		for (NewlyContactsDto ncd : list) {
			Cursor cursor = db.rawQuery(sql, new String[] { userId, oldUserId,
					ncd.getOthersideuserid(), "0",
					"20e19515-81a9-4e43-9c62-5fb3dd4e3895" });

			if (cursor.getCount() > 1) {
				cursor.moveToNext();
				String where = "logined_userid=? and from_id = ? and user_status = ? and scene_type = ?";
				String[] strArray = new String[] {
						cursor.getString(cursor.getColumnIndex("logined_userid")),
						cursor.getString(cursor.getColumnIndex("from_id")),"0",
						"20e19515-81a9-4e43-9c62-5fb3dd4e3895" };

				db.delete("newlycontacts", where, strArray);

			}

		}
		// Reassigns every remaining row of the old id in this scene to userId, except rows with
		// msg_type 20. user_status is not filtered here, and no transaction wraps the deletes and
		// this update.
		String where = "logined_userid=? and msg_type!= ? and scene_type = ?";
		String[] strArray = new String[] { oldUserId,
				"20",
				"20e19515-81a9-4e43-9c62-5fb3dd4e3895" };
		cv = new ContentValues();
		cv.put("logined_userid", userId);

		// 更新
		db.update("newlycontacts", cv, where, strArray);

	}

	/**
	 * 更新置顶信息
	 * 
	 * @param ncd
	 */
	public synchronized void updateIsTop(NewlyContactsDto ncd) {
		// Precondition: getTopTime() must be non-null, since its epoch milliseconds are stored in
		// top_time. The readers treat a top_time of 0 or less as no top time. Square rows are
		// keyed by square id; other rows by user, user_app_id, from_id and scene_type.
		SQLiteDatabase db = getWritableDatabase();

		String squareId = ncd.getSquareId();
		String where = "logined_userid=? and user_app_id=? and from_id=? and scene_type = ?";
		String[] strArray = new String[] {ncd.getLoginUserId(),
				ncd.getUserAppId(), ncd.getOthersideuserid(), ncd.getSceneType() };
		if (!TextUtils.isEmpty(squareId)) {//群聊和免费话题
			where = "logined_userid=? and square_id = ?";
			strArray = new String[] {ncd.getLoginUserId(), ncd.getSquareId() };
		}
		
		ContentValues cv = new ContentValues();
		cv.put("is_top", ncd.isTop() == true ? 1 : 0);

		cv.put("top_time", ncd.getTopTime().getTime());
		
		db.update("newlycontacts", cv, where, strArray);

	}

	public synchronized void update(List<NewlyContactsDto> dxml) {
		// Rewrites existing rows from each dto in turn. Rows with no match are not inserted, and
		// without a transaction a failure partway through leaves the earlier updates applied.
		if (dxml == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();

		String strwhere = "";
		strwhere = "logined_userid=? and user_app_id=? and from_id=? and scene_type = ? ";
		for (NewlyContactsDto ncd : dxml) {
			String[] strArr = new String[] { ncd.getLoginUserId(),
					ncd.getUserAppId(), ncd.getOthersideuserid(), ncd.getSceneType() };
			ContentValues cv = initValue(ncd);
			db.update("newlycontacts", cv, strwhere, strArr);

		}

	}

	/**
	 * Builds the values for an advertisement row. The type column is fixed at 2, and the image,
	 * url and text come from the first content entry only.
	 */
	private ContentValues initValueAdviews(AdvertiseMessageDto dto) {
		ContentValues cv = new ContentValues();
		cv.put("logined_userid", dto.getLoginUserId());
		cv.put("from_id", dto.getFromid());
		cv.put("isread", dto.isRead() == true ? 1 : 0);
		cv.put("head_url", dto.getIconPath());

		cv.put("user_name", dto.getUserName());
		cv.put("type", 2);
		cv.put("msg_id", dto.getMsgid());

		// Throws when the content list is empty, so callers must supply at least one entry.
		AdvertiseMessageDto.MessageDetal detal = dto.getContent().get(0);
		cv.put("img", detal.getImg());
		cv.put("url", detal.getUrl());
		cv.put("msg_content", detal.getText());

		// 新增的消息 更新时间

		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, dto.getDate()));
		cv.put("scene_type", dto.getSceneType());
		cv.put("msg_type", dto.getType());
		cv.put("user_status", dto.getUserStatus());

		// 设置msgId
		if (!TextUtils.isEmpty(dto.getMsgid())) {
			cv.put("msg_id", dto.getMsgid());
		}

		return cv;
	}

	/**
	 * Full row image for a NewlyContactsDto. to_user_id, is_top, top_time and salutatory are not
	 * included, so an update keeps their stored values.
	 */
	private ContentValues initValue(NewlyContactsDto ncd) {
		ContentValues cv = new ContentValues();
		cv.put("logined_userid", ncd.getLoginUserId());
		cv.put("from_id", ncd.getOthersideuserid());
		cv.put("isread", ncd.isRead() == true ? 1 : 0);
		cv.put("head_url", ncd.getHeadsculpture());

		cv.put("user_name", ncd.getName());
		cv.put("type", ncd.getType());
		// 设置msgId
		if (!TextUtils.isEmpty(ncd.getMsgId())) {
			cv.put("msg_id", ncd.getMsgId());
		}
		cv.put("img", ncd.getImg());
		cv.put("url", ncd.getUrl());
		cv.put("sound", ncd.getSound());
		cv.put("msg_content", ncd.getMsgContent());
		cv.put("msg_type", ncd.getMsgType());
		// 新增的消息 更新时间


		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, ncd.getDate()));
		cv.put("scene_type", ncd.getSceneType());
		cv.put("square_appid", ncd.getSquareAppId());
		cv.put("square_id", ncd.getSquareId());
		cv.put("square_name", ncd.getSquareName());
		cv.put("user_app_id", ncd.getUserAppId());
		cv.put("user_status", ncd.getUserStatus());

		return cv;
	}
	
	/**
	 * Requires a non-null ContactDTO, which is dereferenced at once. Key, date, read flag,
	 * msg_type and square columns are always set; the content columns depend on the message type.
	 */
	private ContentValues initValue(ChatMsgEntity dto) {
		ContactDTO contactDto = dto.getContactDTO();
		ContentValues cv = new ContentValues();

		cv.put("head_url", contactDto.getUrl());

		cv.put("user_name", contactDto.getName());
		cv.put("isread", dto.isRead() == true ? 1 : 0);

		
		cv.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, dto.getDate()));
		cv.put("msg_type", dto.getType());
	
		// 只保留2，其余都记为0
		int msg_Type = dto.getMessageType();
		if(msg_Type != 2){
			msg_Type = 0;
		}

		int type = dto.getType();//界面消息类型
		String message = dto.getMessage();
		
		//根据消息类型将内容存入对应的字段
		if(type == 1
				|| type == 20){//文字消息
			this.putContent(cv, "msg_content", message);
		}else if(type == 2){//声音消息
			this.putContent(cv, "sound", message);
		}else if(type == 3){//图片消息
			this.putContent(cv, "img", message);
		}else if(type == 60) {
			String imgVersion = message.split(":::")[0];
			cv.put("msg_content", imgVersion);
		}else if(type == -1){
			cv.put("msg_content", message);
			cv.put("img", dto.getImg());
		}
		
		

		cv.put("logined_userid", dto.getUserid());

		cv.put("from_id", contactDto.getUserid());
		cv.put("type", msg_Type);
		cv.put("scene_type", dto.getSceneType());
		cv.put("square_appid", dto.getSquareAppId());
		cv.put("square_id", dto.getSquareId());
		cv.put("square_name", dto.getSquareName());

		cv.put("user_app_id", contactDto.getUserAppId());

		cv.put("user_status", dto.getUserStatus());

		// msg_id is written only for messages not sent by the local user, so the local user's own
		// messages leave the stored id unchanged.
		if(!dto.isOurSelf()) {
			cv.put("msg_id", dto.getMsgid());
		}
		// 设置回复人id
		if(!TextUtils.isEmpty(contactDto.getToADUserId())) {
			cv.put("to_user_id", contactDto.getToADUserId());
		}
		
		return cv;
	}
	
	/**
	 * 将值存入指定字段，并把msg_content、img、sound中其他字段的值置为“”
	 */
	private void putContent(ContentValues cv, String mainColumnName, String value) {
		// Blanking all three columns before writing the chosen one means a row that switches, say,
		// from an image to text no longer keeps the old image path.
		cv.put("msg_content", "");
		cv.put("img", "");
		cv.put("sound", "");
		cv.put(mainColumnName, value);
	}

	public synchronized List<NewlyContactsDto> query(String user_id,
            String sceneType, int userStatus) {
        // Lists the user's non-square rows for one user_status and scene type, with no ORDER BY. A
        // chat_date that fails to parse falls back to the current time.
        List<NewlyContactsDto> resultArray = new ArrayList<NewlyContactsDto>();
        SQLiteDatabase db = getWritableDatabase();

        String sql = "select * from newlycontacts where logined_userid=? and user_status=? and scene_type=? and ( square_id is null or square_id = '' )";

        String[] args = new String[] { user_id,
                String.valueOf(userStatus), sceneType };

        Cursor result_sql = db.rawQuery(sql, args);

        while (result_sql.moveToNext()) {
            NewlyContactsDto dxml = new NewlyContactsDto();

            Date date = null;
            try {
				date = DateUtil.SimpleDateFormatToDate(DatePattern,
                        result_sql.getString(result_sql
                                .getColumnIndex("chat_date")));
				
			} catch (Exception e) {
				date = new Date();
			}
			dxml.setDate(date);

            dxml.setHeadsculpture(result_sql.getString(result_sql
                    .getColumnIndex("head_url")));
            int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
            dxml.setRead(temp == 1 ? true : false);
            dxml.setName(result_sql.getString(result_sql
                    .getColumnIndex("user_name")));

            String to = result_sql.getString(result_sql
                    .getColumnIndex("from_id"));
            dxml.setOthersideuserid(to);

            dxml.setMsgType(result_sql.getInt(result_sql
                    .getColumnIndex("msg_type")));
            dxml.setType(result_sql.getInt(result_sql
                    .getColumnIndex("type")));
            // top 状态的获取
            int istop = result_sql.getInt(result_sql
                    .getColumnIndex("is_top"));
            dxml.setTop(istop == 1 ? true : false);

            long time = result_sql.getLong(result_sql
                    .getColumnIndex("top_time"));
            if (time > 0) {
                dxml.setTopTime(new Date(time));
            }

            dxml.setLoginUserId(result_sql.getString(result_sql
                    .getColumnIndex("logined_userid")));

            dxml.setSceneType(result_sql.getString(result_sql
                    .getColumnIndex("scene_type")));

            dxml.setSquareId(result_sql.getString(result_sql
            		.getColumnIndex("square_id")));
            dxml.setSquareAppId(result_sql.getString(result_sql
            		.getColumnIndex("square_appid")));
            dxml.setUserAppId(result_sql.getString(result_sql
            		.getColumnIndex("user_app_id")));
            
            
			// Only the column matching msg_type is copied. Text for types 1, 20 and 60 is cut to
			// its first 50 characters, so a 120-character message yields 50. Rows of other types
			// get no preview.
			int msgType = dxml.getMsgType();// 消息类型
			if (msgType == 1
					|| msgType == 20) {// 文字消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);//放到界面上
			} else if (msgType == 2) {// 声音消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("sound"));
				dxml.setSound(value);//放到界面上
			} else if (msgType == 3) {// 图片消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("img"));
				dxml.setImg(value);//放到界面上
			} else if (msgType == 60) {
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);//放到界面上
			}

            resultArray.add(dxml);
        }
        // The cursor is closed only on normal exit; an exception inside the loop propagates before
        // this line.
        result_sql.close();
        return resultArray;
    }
	
	
	/**
	 * 查询用户所有的群聊和免费话题
	 * (不返回square_id 是当前appId的记录)
	 * @param userId
	 * @return
	 */
	public synchronized List<NewlyContactsDto> querySquareNewlyContacts(String userId) {
		// Lists the user's group and free-topic rows, leaving out the square whose id equals the
		// current app id. Besides the usual fields it reads the welcome text and the square name.
		// An empty or unparsable chat_date becomes the current time.
		List<NewlyContactsDto> resultArray = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select * from newlycontacts where logined_userid=? and square_id is not null and square_id != '' and square_id != ? ";

		String[] args = new String[] { userId, AppSystem.getInstance().getAppId()};

		Cursor result_sql = db.rawQuery(sql, args);
		
		while (result_sql.moveToNext()) {
			NewlyContactsDto dxml = new NewlyContactsDto();
			String time = result_sql.getString(result_sql.getColumnIndex("chat_date"));
			if(!TextUtils.isEmpty(time)) {
				Date date = null;
	            try {
	            	date = DateUtil.SimpleDateFormatToDate(DatePattern, time);
				} catch (Exception e) {
					date = new Date();
				}
                dxml.setDate(date);
			}else {
				dxml.setDate(new Date());
			}
			
			dxml.setHeadsculpture(result_sql.getString(result_sql.getColumnIndex("head_url")));
			int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
			dxml.setRead(temp == 1 ? true : false);
			dxml.setName(result_sql.getString(result_sql.getColumnIndex("user_name")));

			String to = result_sql.getString(result_sql.getColumnIndex("from_id"));
			dxml.setOthersideuserid(to);

			dxml.setMsgType(result_sql.getInt(result_sql.getColumnIndex("msg_type")));
			dxml.setType(result_sql.getInt(result_sql.getColumnIndex("type")));
			//top 状态的获取
			int istop = result_sql.getInt(result_sql.getColumnIndex("is_top"));
			dxml.setTop(istop == 1 ? true : false);
			
			long topTime = result_sql.getLong(result_sql.getColumnIndex("top_time"));
			if(topTime > 0) {
				dxml.setTopTime(new Date(topTime));
			}

			dxml.setLoginUserId(result_sql.getString(result_sql.getColumnIndex("logined_userid")));

			dxml.setSceneType(result_sql.getString(result_sql.getColumnIndex("scene_type")));
			
			int msgType = dxml.getMsgType();//消息类型
			// Only msg_type 1 counts as text here, so rows of type 20 or 60 get no preview, unlike
			// query().
			if(msgType == 1){//文字消息
				String value = result_sql.getString(result_sql.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);//放到界面上
			}else if(msgType == 2){//声音消息
				String value = result_sql.getString(result_sql.getColumnIndex("sound"));
				dxml.setSound(value);//放到界面上
			}else if(msgType == 3){//图片消息
				String value = result_sql.getString(result_sql.getColumnIndex("img"));
				dxml.setImg(value);//放到界面上
			}
			
			dxml.setWelcomeDes(result_sql.getString(result_sql.getColumnIndex("salutatory")));//群聊描述
			
			dxml.setSquareId(result_sql.getString(result_sql.getColumnIndex("square_id")));//群聊Id
			dxml.setSquareAppId(result_sql.getString(result_sql.getColumnIndex("square_appid")));//群聊AppId
			dxml.setSquareName(result_sql.getString(result_sql.getColumnIndex("square_name")));//群聊名称
			
			resultArray.add(dxml);
		}
		result_sql.close();
		return resultArray;
	}

	/**
	 * 查询用户指定场景类型的群聊和免费话题
	 * (不包含square_id 是当前appId的记录)
	 * @param userId
	 * @param sceneType
	 * @return
	 */
	public synchronized List<NewlyContactsDto> querySelfBuildGroupNewlyContacts(String userId,String sceneType) {
		// Same mapping as querySquareNewlyContacts, narrowed to one scene type.
		List<NewlyContactsDto> resultArray = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select * from newlycontacts where logined_userid=? and scene_type=? and square_id is not null and square_id != '' and square_id != ? ";

		String currentAppId = AppSystem.getInstance().getAppId();
		String[] args = new String[] { userId, sceneType, currentAppId};

		Cursor result_sql = db.rawQuery(sql, args);
		
		while (result_sql.moveToNext()) {
			NewlyContactsDto dxml = new NewlyContactsDto();
			String time = result_sql.getString(result_sql.getColumnIndex("chat_date"));
			if(!TextUtils.isEmpty(time)) {
				Date date = null;
	            try {
	            	date = DateUtil.SimpleDateFormatToDate(DatePattern, time);
				} catch (Exception e) {
					date = new Date();
				}
                dxml.setDate(date);
			}else {
				dxml.setDate(new Date());
			}
			
			dxml.setHeadsculpture(result_sql.getString(result_sql.getColumnIndex("head_url")));
			int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
			dxml.setRead(temp == 1 ? true : false);
			dxml.setName(result_sql.getString(result_sql.getColumnIndex("user_name")));

			String to = result_sql.getString(result_sql.getColumnIndex("from_id"));
			dxml.setOthersideuserid(to);

			dxml.setMsgType(result_sql.getInt(result_sql.getColumnIndex("msg_type")));
			dxml.setType(result_sql.getInt(result_sql.getColumnIndex("type")));
			//top 状态的获取
			int istop = result_sql.getInt(result_sql.getColumnIndex("is_top"));
			dxml.setTop(istop == 1 ? true : false);
			
			long topTime = result_sql.getLong(result_sql.getColumnIndex("top_time"));
			if(topTime > 0) {
				dxml.setTopTime(new Date(topTime));
			}

			dxml.setLoginUserId(result_sql.getString(result_sql.getColumnIndex("logined_userid")));

			dxml.setSceneType(result_sql.getString(result_sql.getColumnIndex("scene_type")));
			
			int msgType = dxml.getMsgType();//消息类型
			if(msgType == 1){//文字消息
				String value = result_sql.getString(result_sql.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);//放到界面上
			}else if(msgType == 2){//声音消息
				String value = result_sql.getString(result_sql.getColumnIndex("sound"));
				dxml.setSound(value);//放到界面上
			}else if(msgType == 3){//图片消息
				String value = result_sql.getString(result_sql.getColumnIndex("img"));
				dxml.setImg(value);//放到界面上
			}
			
			dxml.setWelcomeDes(result_sql.getString(result_sql.getColumnIndex("salutatory")));//群聊描述
			
			dxml.setSquareId(result_sql.getString(result_sql.getColumnIndex("square_id")));//群聊Id
			dxml.setSquareAppId(result_sql.getString(result_sql.getColumnIndex("square_appid")));//群聊AppId
			dxml.setSquareName(result_sql.getString(result_sql.getColumnIndex("square_name")));//群聊名称
			
			resultArray.add(dxml);
		}
		result_sql.close();
		return resultArray;
	}
	
	/**
	 * 获取最近一条信息
	 * @param user_id
	 * @param sceneType
	 * @param userStatus
	 * @return
	 */
	public synchronized NewlyContactsDto queryLast(String user_id,
			String sceneType, int userStatus) {
		// Returns the user's latest row by chat_date text, or null when nothing matches. With an
		// empty sceneType, status and scene are ignored and any row qualifies, square rows
		// included. The limit is bound as the string "1".
		NewlyContactsDto dxml = null;
		SQLiteDatabase db = getWritableDatabase();
		String sql = "";
		String[] args = null;
		if (TextUtils.isEmpty(sceneType)) {
			sql = "select * from newlycontacts where logined_userid=? order by chat_date  desc limit ? ";
			args = new String[] { user_id,  "1" };
		} else {
			sql = "select * from newlycontacts where logined_userid=? and user_status=? and scene_type=? order by chat_date  desc limit ? ";
			args = new String[] { user_id,
					String.valueOf(userStatus), sceneType, "1" };
		}

		
		Cursor result_sql = db.rawQuery(sql, args);

		// The loop runs at most once because of limit 1; dxml stays null if it never runs.
		while (result_sql.moveToNext()) {
			dxml = new NewlyContactsDto();
			Date date = null;
            try {
				date = DateUtil.SimpleDateFormatToDate(DatePattern,
                        result_sql.getString(result_sql
                                .getColumnIndex("chat_date")));
				
			} catch (Exception e) {
				date = new Date();
			}
			dxml.setDate(date);

			dxml.setHeadsculpture(result_sql.getString(result_sql
					.getColumnIndex("head_url")));
			int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
			dxml.setRead(temp == 1 ? true : false);
			dxml.setName(result_sql.getString(result_sql
					.getColumnIndex("user_name")));

			String to = result_sql.getString(result_sql
					.getColumnIndex("from_id"));
			dxml.setOthersideuserid(to);

			dxml.setMsgType(result_sql.getInt(result_sql
					.getColumnIndex("msg_type")));
			dxml.setType(result_sql.getInt(result_sql
					.getColumnIndex("type")));
			
			dxml.setLoginUserId(result_sql.getString(result_sql
					.getColumnIndex("logined_userid")));
			//top 状态的获取
			int istop = result_sql.getInt(result_sql.getColumnIndex("is_top"));
			dxml.setTop(istop == 1 ? true : false);
			long time = result_sql.getLong(result_sql.getColumnIndex("top_time"));
			if(time > 0) {
				dxml.setTopTime(new Date(time));
			}

			dxml.setSceneType(result_sql.getString(result_sql
					.getColumnIndex("scene_type")));

			dxml.setSquareId(result_sql.getString(result_sql
            		.getColumnIndex("square_id")));
            dxml.setSquareAppId(result_sql.getString(result_sql
            		.getColumnIndex("square_appid")));
            dxml.setUserAppId(result_sql.getString(result_sql
            		.getColumnIndex("user_app_id")));
            // userStatus is copied from the argument, not read from the row, so in the
            // empty-sceneType branch it may differ from the stored value.
            dxml.setUserStatus(userStatus);
			int msgType = dxml.getMsgType();// 消息类型
			if (msgType == 1
					|| msgType == 20) {// 文字消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);// 放到界面上
			} else if (msgType == 2) {// 声音消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("sound"));
				dxml.setSound(value);// 放到界面上
			} else if (msgType == 3) {// 图片消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("img"));
				dxml.setImg(value);// 放到界面上
			} else if (msgType == 60) {
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);// 放到界面上
			}

		}
		result_sql.close();
		return dxml;
	}

	public synchronized NewlyContactsDto queryLast(String userid) {
		// A null sceneType takes the unfiltered branch, so the 0 passed for userStatus only ends
		// up on the returned dto.
		return queryLast(userid, null, 0);

	}

	/**
	 * 获取在线客服的session内容
	 */
	public synchronized List<NewlyContactsDto> queryCS(String userid) {
		// Lists rows with user_status 1 that are not square rows and whose scene type is none of
		// the three excluded strings, newest chat_date first.
		List<NewlyContactsDto> list = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();

		String sql = "";
		String[] args = null;

		String sceneType = "1920af7d-2aae-416c-a5e7-bcd108f91455";
		String sceneType1 = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
		String sceneTypeReceived = "system_msg";
		int userStatus = 1;

		sql = "select * from newlycontacts where logined_userid=? and scene_type!=? and scene_type!=? and scene_type!=? and user_status=? and ( square_id is null or square_id = '') order by chat_date  desc";
		args = new String[] { userid, sceneType, sceneType1,
				sceneTypeReceived, String.valueOf(userStatus) };

		Cursor result_sql = db.rawQuery(sql, args);

		while (result_sql.moveToNext()) {
			NewlyContactsDto dxml = new NewlyContactsDto();
			Date date = null;
			try {
				date = DateUtil.SimpleDateFormatToDate(DatePattern,
						result_sql.getString(result_sql
								.getColumnIndex("chat_date")));

			} catch (Exception e) {
				date = new Date();
			}
			dxml.setDate(date);

			dxml.setHeadsculpture(result_sql.getString(result_sql
					.getColumnIndex("head_url")));
			int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
			dxml.setRead(temp == 1 ? true : false);
			dxml.setName(result_sql.getString(result_sql
					.getColumnIndex("user_name")));

			String to = result_sql
					.getString(result_sql.getColumnIndex("from_id"));
			dxml.setOthersideuserid(to);

			dxml.setMsgType(result_sql.getInt(result_sql
					.getColumnIndex("msg_type")));
			dxml.setType(result_sql.getInt(result_sql.getColumnIndex("type")));

			dxml.setLoginUserId(result_sql.getString(result_sql
					.getColumnIndex("logined_userid")));
			
			//top 状态的获取
			int istop = result_sql.getInt(result_sql.getColumnIndex("is_top"));
			dxml.setTop(istop == 1 ? true : false);
			long time = result_sql.getLong(result_sql.getColumnIndex("top_time"));
			if(time > 0) {
				dxml.setTopTime(new Date(time));
			}
			dxml.setSceneType(result_sql.getString(result_sql
					.getColumnIndex("scene_type")));

			dxml.setSquareId(result_sql.getString(result_sql
            		.getColumnIndex("square_id")));
            dxml.setSquareAppId(result_sql.getString(result_sql
            		.getColumnIndex("square_appid")));
            dxml.setUserAppId(result_sql.getString(result_sql
            		.getColumnIndex("user_app_id")));
            
            dxml.setUserStatus(result_sql.getInt(result_sql
            		.getColumnIndex("user_status")));
			int msgType = dxml.getMsgType();// 消息类型
			if (msgType == 1) {// 文字消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);// 放到界面上
			} else if (msgType == 2) {// 声音消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("sound"));
				dxml.setSound(value);// 放到界面上
			} else if (msgType == 3) {// 图片消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("img"));
				dxml.setImg(value);// 放到界面上
			} else if (msgType == 60) {
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);// 放到界面上
			}

			list.add(dxml);
		}
		result_sql.close();
		return list;
	}

	/**
	 * 查询广告消息列表
	 * 
	 * @param user_id
	 * @param sceneType
	 * @param userStatus
	 * @return
	 */
	public synchronized List<NewlyContactsDto> queryAdviewsList(
			String user_id, String sceneType, int userStatus) {
		// Lists rows for one status and scene. It reads more columns than the other list queries:
		// msg_id, url, to_user_id, sound and all content columns, without trimming.
		List<NewlyContactsDto> list = new ArrayList<NewlyContactsDto>();
		String sql = "";
		SQLiteDatabase db = getWritableDatabase();
		sql = "select * from newlycontacts where logined_userid=? and user_status=? and scene_type=?";

		String[] args = new String[] { user_id,
				String.valueOf(userStatus), sceneType };

		Cursor cs = db.rawQuery(sql, args);
		while (cs.moveToNext()) {
			// Any exception while reading a row, such as an unparsable chat_date, is printed and
			// that row is left out, instead of getting a fallback date as in the other queries.
			try {
				String fromid = cs.getString(cs
						.getColumnIndex("from_id"));// fromid 即 othersideuserid

				NewlyContactsDto dxml = new NewlyContactsDto();

				dxml.setDate(DateUtil.SimpleDateFormatToDate(DatePattern, cs
						.getString(cs.getColumnIndex("chat_date"))));// 时间

				dxml.setHeadsculpture(cs.getString(cs
						.getColumnIndex("head_url")));// 头像
				int temp = cs.getInt(cs.getColumnIndex("isread"));
				dxml.setRead(temp == 1 ? true : false);// 是否已读
				dxml.setName(cs.getString(cs.getColumnIndex("user_name"))); // 名称
				dxml.setMsgId(cs.getString(cs.getColumnIndex("msg_id"))); // msg_Id
				dxml.setOthersideuserid(fromid);

				// 消息内容的获取
				dxml.setImg(cs.getString(cs.getColumnIndex("img")));
				dxml.setUrl(cs.getString(cs.getColumnIndex("url")));
				dxml.setMsgContent(cs.getString(cs.getColumnIndex("msg_content")));
				dxml.setType(cs.getInt(cs.getColumnIndex("type")));
				dxml.setMsgType(cs.getInt(cs.getColumnIndex("msg_type")));
				dxml.setUserStatus(cs.getInt(cs.getColumnIndex("user_status")));
				dxml.setSound(cs.getString(cs.getColumnIndex("sound")));

				// top 状态的获取
				int istop = cs.getInt(cs.getColumnIndex("is_top"));
				dxml.setTop(istop == 1);

				long time = cs.getLong(cs.getColumnIndex("top_time"));
				if (time > 0) {
					dxml.setTopTime(new Date(time));
				}
				dxml.setLoginUserId(cs.getString(cs
						.getColumnIndex("logined_userid")));

				dxml.setUserAppId(cs.getString(cs
						.getColumnIndex("user_app_id")));

				dxml.setSceneType(cs.getString(cs
						.getColumnIndex("scene_type")));

				dxml.setToADUserId(cs.getString(cs
						.getColumnIndex("to_user_id")));

				list.add(dxml);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		cs.close();

		return list;
	}

	public synchronized NewlyContactsDto queryLastAdviews(String user_id,
			String sceneType, int userStatus) {
		// Returns the latest row for one status and scene, or null. An exception while reading
		// leaves a partly filled dto, which is still returned. msg_type is not copied onto the
		// result.
		NewlyContactsDto dxml = null;
		SQLiteDatabase db = getWritableDatabase();
		String sql = "";
		sql = "select * from newlycontacts where logined_userid=? and user_status=? and scene_type=? order by  chat_date  desc limit ? ";

		Cursor result_sql = db.rawQuery(sql, new String[] {
				user_id, String.valueOf(userStatus),
				sceneType, "1" });

		while (result_sql.moveToNext()) {
			try {
				String to = result_sql.getString(result_sql
						.getColumnIndex("from_id"));

				dxml = new NewlyContactsDto();

				Date date = null;
				try {
					date = DateUtil.SimpleDateFormatToDate(
							DatePattern,
							result_sql.getString(result_sql
									.getColumnIndex("chat_date")));

				} catch (Exception e) {
					date = new Date();
				}
				dxml.setDate(date);

				dxml.setHeadsculpture(result_sql.getString(result_sql
						.getColumnIndex("head_url")));
				int temp = result_sql.getInt(result_sql
						.getColumnIndex("isread"));
				dxml.setRead(temp == 1 ? true : false);
				dxml.setName(result_sql.getString(result_sql
						.getColumnIndex("user_name")));
				dxml.setMsgId(result_sql.getString(result_sql
						.getColumnIndex("msg_id")));
				
				dxml.setOthersideuserid(to);

				dxml.setImg(result_sql.getString(result_sql
						.getColumnIndex("img")));
				dxml.setUrl(result_sql.getString(result_sql
						.getColumnIndex("url")));
				dxml.setMsgContent(result_sql.getString(result_sql
						.getColumnIndex("msg_content")));
				dxml.setType(result_sql.getInt(result_sql
						.getColumnIndex("type")));

				dxml.setUserStatus(result_sql.getInt(result_sql
						.getColumnIndex("user_status")));
				dxml.setToADUserId(result_sql.getString(result_sql
						.getColumnIndex("to_user_id")));

				dxml.setSound(result_sql.getString(result_sql
						.getColumnIndex("sound")));
				// top 状态的获取
				int istop = result_sql.getInt(result_sql
						.getColumnIndex("is_top"));
				dxml.setTop(istop == 1 ? true : false);

				long time = result_sql.getLong(result_sql
						.getColumnIndex("top_time"));
				if (time > 0) {
					dxml.setTopTime(new Date(time));
				}
				dxml.setLoginUserId(result_sql.getString(result_sql
						.getColumnIndex("logined_userid")));

				dxml.setUserAppId(result_sql.getString(result_sql
						.getColumnIndex("user_app_id")));

				dxml.setSceneType(result_sql.getString(result_sql
						.getColumnIndex("scene_type")));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		result_sql.close();
		return dxml;
	}

	/**
	 * 清空数据库
	 */
	public synchronized void clearDB(String loginUserId) {
		// Removes every row of the login user, whatever its scene, status or square.
		SQLiteDatabase db = getWritableDatabase();

		String where = "logined_userid=? ";
		db.delete("newlycontacts", where, new String[] { loginUserId });

	}

	/**
	 * 删除指定的群聊或者免费话题的相关信息
	 */
	public synchronized void deleteSquareData(String loginId, String squareId) {
		// Removes the user's rows for one square id.
		SQLiteDatabase db = getWritableDatabase();

		String where = "logined_userid=? and square_id=? ";
		db.delete("newlycontacts", where, new String[] { loginId, squareId });
	}
	
	/**
	 * 删除所有的免费话题相关的记录
	 */
	public synchronized void deleteAllFreeTopicSquareDatas(String loginId) {
		// Removes the user's square rows, keeping those whose square id equals the current app id
		// and those with scene type group_self_build_message. Rows with a null or empty square_id
		// are never touched.
		SQLiteDatabase db = getWritableDatabase();

		String where = "logined_userid=? and square_id<> ? and square_id is not null and square_id != ''  and scene_type<> ?";
		db.delete("newlycontacts", where, new String[] { loginId,
				AppSystem.getInstance().getAppId(),
				"group_self_build_message" });
	}

	/**
	 * 删除数据库中的一条记录
	 */
	public synchronized void delete(String loginUserId, String userAppId,
			String fromId, String toUserId, int userStatus, String sceneType) {
		// The default key includes user_app_id and user_status. For the special scene-type string,
		// user_app_id is dropped, and to_user_id is added only when userStatus is 1 and toUserId
		// is non-null; otherwise all of that sender's rows at that status are removed.
		SQLiteDatabase db = getWritableDatabase();
		
		String where = "logined_userid=? and user_app_id=? and from_id=? and scene_type=? and user_status = ?";
		String[] selectionArgs = new String[] { loginUserId, userAppId,
				fromId, sceneType, String.valueOf(userStatus) };
		
		// 广告消息加上类型区分
		if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
			if (1 == userStatus && toUserId != null) {
				where = "logined_userid=? and from_id=? and to_user_id=? and user_status=? and scene_type=?";

				selectionArgs = new String[] { loginUserId, fromId, toUserId,
						String.valueOf(userStatus), sceneType };
			} else {
				where = "logined_userid=? and from_id=? and user_status=? and scene_type=?";

				selectionArgs = new String[] { loginUserId, fromId,
						String.valueOf(userStatus), sceneType };
			}
		}

		db.delete("newlycontacts", where, selectionArgs);
	}

	/**
	 * 批量删除系统消息
	 */
	public synchronized void delete(String loginUserId, String userAppId,
			int userStatus, String sceneType) {
		// Deletes the user's rows with scene_type system_msg for the given app id and status
		// inside a transaction. Errors are printed and the delete is rolled back.
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {

			db.beginTransaction();
			try {
				db.delete("newlycontacts", "logined_userid=? and user_app_id=? and scene_type=? and user_status=?",
						new String[] { loginUserId, userAppId,
						"system_msg",
						String.valueOf(userStatus) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * 查询本地用户的最近联系人，
	 * 不包含user_status等于指定值的记录、指定场景类型的记录以及群聊和免费话题
	 * 
	 * @param user_id
	 * @param userStatus
	 * @return
	 */
	public synchronized List<NewlyContactsDto> queryNewlyContacts(
			String user_id, int userStatus) {

		// Keeps rows whose user_status differs from the argument. It leaves out three scene types
		// and all square rows, with no ORDER BY.
		List<NewlyContactsDto> resultArray = new ArrayList<NewlyContactsDto>();
		SQLiteDatabase db = getWritableDatabase();

		String sql = "select * from newlycontacts where logined_userid=? and user_status!=? and scene_type!=? and scene_type!=? and ( square_id is null or square_id = '') and scene_type!=?";
		String[] args = new String[] { user_id, String.valueOf(userStatus),
				"20e19515-81a9-4e43-9c62-5fb3dd4e3895",
				"system_msg", "1920af7d-2aae-416c-a5e7-bcd108f91455"};

		Cursor result_sql = db.rawQuery(sql, args);
		while (result_sql.moveToNext()) {
			NewlyContactsDto dxml = new NewlyContactsDto();

			Date date = null;
            try {
				date = DateUtil.SimpleDateFormatToDate(DatePattern,
                        result_sql.getString(result_sql
                                .getColumnIndex("chat_date")));
				
			} catch (Exception e) {
				date = new Date();
			}
			dxml.setDate(date);

			dxml.setHeadsculpture(result_sql.getString(result_sql
					.getColumnIndex("head_url")));
			int temp = result_sql.getInt(result_sql.getColumnIndex("isread"));
			dxml.setRead(temp == 1 ? true : false);
			dxml.setName(result_sql.getString(result_sql
					.getColumnIndex("user_name")));

			String to = result_sql.getString(result_sql.getColumnIndex("from_id"));
			dxml.setOthersideuserid(to);

			dxml.setMsgType(result_sql.getInt(result_sql
					.getColumnIndex("msg_type")));
			dxml.setType(result_sql.getInt(result_sql
					.getColumnIndex("type")));

			// top 状态的获取
			int istop = result_sql.getInt(result_sql.getColumnIndex("is_top"));
			dxml.setTop(istop == 1 ? true : false);

			long time = result_sql.getLong(result_sql
					.getColumnIndex("top_time"));
			if (time > 0) {
				dxml.setTopTime(new Date(time));
			}
		
			dxml.setLoginUserId(result_sql.getString(result_sql.getColumnIndex("logined_userid")));
		
			dxml.setSceneType(result_sql.getString(result_sql
					.getColumnIndex("scene_type")));
			
			// 群聊和免费话题相关信息
			dxml.setSquareId(result_sql.getString(result_sql
					.getColumnIndex("square_id")));
			dxml.setSquareAppId(result_sql.getString(result_sql
        		.getColumnIndex("square_appid")));
			dxml.setUserAppId(result_sql.getString(result_sql
            		.getColumnIndex("user_app_id")));
			
			// The status is read from the row.
			dxml.setUserStatus(result_sql.getInt(result_sql
					.getColumnIndex("user_status")));
			
			int msgType = dxml.getMsgType();// 消息类型
			// As in querySquareNewlyContacts, only msg_type 1 gets a text preview; types 20 and 60
			// do not.
			if (msgType == 1) {// 文字消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("msg_content"));
				if (!TextUtils.isEmpty(value) && value.length() > 50) {
					value = value.substring(0, 50);
				}
				dxml.setMsgContent(value);// 放到界面上
			} else if (msgType == 2) {// 声音消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("sound"));
				dxml.setSound(value);// 放到界面上
			} else if (msgType == 3) {// 图片消息
				String value = result_sql.getString(result_sql
						.getColumnIndex("img"));
				dxml.setImg(value);// 放到界面上
			}

			resultArray.add(dxml);
		}

		result_sql.close();
		return resultArray;
	}

	/**
	 * 清空广告id插入的数据
	 * 
	 */
	public synchronized void deleteAllAdData(String userId, int userStatus) {
		// Removes the special-scene rows for one user and status; other statuses stay.
		SQLiteDatabase db = getWritableDatabase();
		String sql = "logined_userid=? and user_status=? and scene_type = ? ";
		db.delete("newlycontacts", sql,
				new String[] { userId,userStatus + "",
						"20e19515-81a9-4e43-9c62-5fb3dd4e3895" });

	}

	/**
	 * Returns true if any row is unread (isread 0). Errors read as false. The cursor is closed
	 * before returning.
	 */
	public synchronized boolean hasNotReadMsg(String loginedUserId) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from newlycontacts where logined_userid=? and isread = ? ";
			cursor = db.rawQuery(sql, new String[] { loginedUserId, "0" });

			if(cursor == null) {
				return false;
			}
			
			if(cursor.getCount() > 0) {//存在未读
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Same existence check as the one-argument overload, limited to one scene_type; errors also
	 * read as false.
	 */
	public synchronized boolean hasNotReadMsg(String loginedUserId, String sceneType) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = null;
		try {
			String sql = "select * from newlycontacts where logined_userid=? and isread = ? and scene_type = ?  ";
			cursor = db.rawQuery(sql, new String[] { loginedUserId, "0", sceneType });
			
			if(cursor == null) {
				return false;
			}
			
			if(cursor.getCount() > 0) {//存在未读
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	
	/**
	 * 更新新增消息
	 */
	public synchronized void update(ChatMsgEntity dto) {
		// Rewrites rows keyed by user, from_id and scene_type with initValue(dto). user_status,
		// user_app_id and square id are not part of this key, and nothing is inserted when no row
		// matches. Requires a non-null ContactDTO.
		SQLiteDatabase db = getWritableDatabase();
		ContactDTO contactDto = dto.getContactDTO();
		String where = "logined_userid=? and from_id=? and scene_type=? ";

		String[] strArr = new String[] { dto.getUserid(),
				contactDto.getUserid(), dto.getSceneType() };
		db.update("newlycontacts", initValue(dto), where, strArr);
	}

	/**
	 * 修改头像或者名称
	 * @param dto 本方法不适用于修改消息内容
	 * 
	 */
	public void updateHeadOrName(ChatMsgEntity dto) {
		// Not synchronized, unlike the other writers, so it can run at the same time as them. It
		// updates name and avatar on every row from that sender for the user, across all scene
		// types.
		SQLiteDatabase db = getWritableDatabase();
		ContactDTO contactDto = dto.getContactDTO();
		ContentValues cv = new ContentValues();

		cv.put("head_url", contactDto.getUrl());
		cv.put("user_name", contactDto.getName());
		String where = "logined_userid =? and from_id = ?";
		String[] strArr = new String[] { dto.getUserid(),contactDto.getUserid()};
		db.update("newlycontacts", cv, where, strArr);
	}
	
    /**
     * 群通知消息转换为会话对象
     * @param message
     * @return
     */
    public NewlyContactsDto  groupMessage2NewlyContactsDTO(GroupNoticeMessage message){
    	// Builds a dto in memory only. msgType 1 makes the list queries show msgContent as a text
    	// preview.
    	NewlyContactsDto dto = new NewlyContactsDto();
    	
    	dto.setDate(message.getMessageTime());
    	dto.setHeadsculpture(message.getHeadUrl());
    	dto.setLoginUserId(ILoginService.getIntance().getLastUserId());
    	dto.setMsgContent(message.getContent());
    	dto.setMsgId(message.getMessageId());
    	dto.setMsgType(1);
    	dto.setName(message.getName());
    	dto.setRead(message.isRead());
    	dto.setSceneType("group_notice_message");
    	dto.setUserAppId(AppSystem.getInstance().getAppId());
        return dto;
        
    }
	
	/**
	 * 删除当前用户的群通知消息记录
	 *
	 */
	public synchronized void deleteGroupNoticeMessage(){
		String deleteSql = "delete from  newlycontacts  where logined_userid=? and scene_type='group_notice_message'";
		SQLiteDatabase db = getWritableDatabase();
		// The user id comes from the login service's last user, not from a parameter.
		db.execSQL(deleteSql, new Object[] { ILoginService.getIntance().getLastUserId() });
	}
	
	/**
	 * 插入新的群通知消息
	 * 
	 * @param groupNotice
	 */
	public synchronized void insertGroupNoticeMessage(GroupNoticeMessage groupNotice) {
		if (groupNotice == null) {
			return;
		}
		// Keeps a single group-notice row per login user and current app id. The first notice
		// inserts it, and each later notice overwrites it with initValue.
		SQLiteDatabase db = getWritableDatabase();
		String strwhere = "";
		String result = "select * from newlycontacts where logined_userid=? and user_app_id=? and scene_type = ? ";

		strwhere = "logined_userid=? and user_app_id=?  and scene_type = ? ";

		db.beginTransaction();
		try {
			String[] strArr = new String[] { ILoginService
					.getIntance().getLastUserId(),AppSystem.getInstance().getAppId(), "group_notice_message" };
			Cursor cs = db.rawQuery(result, strArr);
			try {
				if (cs.getCount() > 0) {
					// 查询更新

					ContentValues cv = initValue(groupMessage2NewlyContactsDTO(groupNotice));

					db.update("newlycontacts", cv, strwhere, strArr);
				} else {
					// 插入数据
					ContentValues cv = initValue(groupMessage2NewlyContactsDTO(groupNotice));

					db.insert("newlycontacts", null, cv);
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
 
    /**
     * 好友通知消息转换为会话对象
     * @param message
     * @return
     */
    public NewlyContactsDto  friendNotice2NewlyContactsDTO(FriendNotice message){
    	NewlyContactsDto dto = new NewlyContactsDto();
    	dto.setDate(message.getMessageTime());
    	dto.setHeadsculpture(message.getFriendHead());
    	dto.setLoginUserId(ILoginService.getIntance().getLastUserId());
    	dto.setMsgContent(message.getNoticeContent());
    	dto.setMsgId(message.getNoticeId());
    	dto.setMsgType(1);
    	dto.setName(message.getFriendName());
    	// A readState of 1 maps to unread; any other value maps to read.
    	dto.setRead(message.getReadState() != 1);
    	dto.setSceneType("friend_notice_message");
    	dto.setUserAppId(AppSystem.getInstance().getAppId());
        return dto;
        
    }
    
	
	/**
	 * 删除当前用户的好友通知消息记录
	 *
	 */
	public synchronized void deleteFriendNoticeMessage(){
		String deleteSql = "delete from  newlycontacts  where logined_userid=? and scene_type='friend_notice_message'";
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(deleteSql, new Object[] { ILoginService.getIntance().getLastUserId() });
	}
	
	/**
	 * 插入新的好友通知消息
	 * 
	 * @param notice
	 */
	public synchronized void insertFriendNoticeMessage(FriendNotice notice) {
		if (notice == null) {
			return;
		}
		// Same single-row upsert as insertGroupNoticeMessage, under scene type
		// friend_notice_message.
		SQLiteDatabase db = getWritableDatabase();
		String strwhere = "";
		String result = "select * from newlycontacts where logined_userid=? and user_app_id=? and scene_type = ? ";

		strwhere = "logined_userid=? and user_app_id=?  and scene_type = ? ";

		db.beginTransaction();
		try {
			String[] strArr = new String[] { ILoginService.getIntance().getLastUserId(),
					AppSystem.getInstance().getAppId(),"friend_notice_message" };
			Cursor cs = db.rawQuery(result, strArr);
			try {
				if (cs.getCount() > 0) {
					// 查询更新

					ContentValues cv = initValue(friendNotice2NewlyContactsDTO(notice));

					db.update("newlycontacts", cv, strwhere, strArr);
				} else {
					// 插入数据
					ContentValues cv = initValue(friendNotice2NewlyContactsDTO(notice));

					db.insert("newlycontacts", null, cv);
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public synchronized NewlyContactsDto queryGroupNoiceMessage(String userId){
		NewlyContactsDto groupDto = new NewlyContactsDto();
		groupDto.setDate(new Date());
		groupDto.setImg("");
		groupDto.setLoginUserId(ILoginService.getIntance().getLastUserId());//loginId
		groupDto.setMsgContent("韩梅梅申请入群");
		groupDto.setMsgId(UUID.randomUUID().toString());
		groupDto.setMsgType(1);
		groupDto.setOthersideuserid(UUID.randomUUID().toString());
		groupDto.setRead(true);
		groupDto.setSceneType("group_notice_message");
		return groupDto;
	}


	
}
