package com.jh.contact.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ProductInfo;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DateUtil;
import com.jh.publicContactinterface.model.ExtraContent;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述：详细用户与用户的聊天记录
 * 
 */
public class ContactDetailHelper extends ContactBaseHelper {
	private static ContactDetailHelper instance = new ContactDetailHelper(
			AppSystem.getInstance().getContext());
	private final String DatePattern = "yyyy-MM-dd HH:mm:ss:SSS";
	// 已读消息
	public final int messageRead = 0;
	// 未读消息
	public final int messageUnRead = 1;

	private ContactDetailHelper(Context context) {
		super(context);
	}

	public static ContactDetailHelper getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * 描述：插入多条聊天记录
	 * 
	 * @param entities
	 */
	public synchronized void insert(List<ChatMsgEntity> entities) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ChatMsgEntity entity : entities) {
				insert(db, entity);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public synchronized boolean hasUploadId(String uploadGuid){
		boolean has = false;
		if(TextUtils.isEmpty(uploadGuid)){
			return has;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		Cursor cursor=null;
		try {
			String sql = " select * from contactdetail where upload_guid= ? ";
			cursor = db.rawQuery(sql, new String[] { uploadGuid });
			if (cursor.getCount() > 0) {
				has= true;
			} else {
				has= false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return has;
	}
	
	
	/**
	 * 描述：插入广告消息
	 * 
	 * @param message
	 *            广告消息实体
	 */
	public synchronized void insertAdviewsChatMsg(AdvertiseMessageDto message) {
		SQLiteDatabase db = getWritableDatabase();
		List<AdvertiseMessageDto.MessageDetal> contents = message.getContent();
		boolean has = false;
		String getTotalCountSql = "logined_userid = ? and from_id =? and msgid = ?";
		String[] getTotalCountArgs = { message.getLoginUserId(), message.getFromid(),message.getMsgid() };
		Cursor cursor = null;
		db.beginTransaction();
		try {
			if (contents != null && contents.size() > 0) {
				cursor = db.query("contactdetail", new String[] { "_id" },
						getTotalCountSql, getTotalCountArgs, null, null, null);
				if (cursor.getCount() > 0) {
					has = true;
				} else {
					has = false;
				}
				ContentValues values = new ContentValues();
				String[] whereArgs = new String[]{};
				if (message.getContent() != null && message.getContent().size() > 0) {
					AdvertiseMessageDto.MessageDetal messageDetal = message.getContent().get(0);
					values.put("ad_url", messageDetal.getUrl());
					values.put("img", messageDetal.getImg());
					values.put("message", messageDetal.getText());
					String text=messageDetal.getText()==null?"":
						messageDetal.getText();
					String img=messageDetal.getImg()==null?"":
						messageDetal.getImg();
					String url=messageDetal.getUrl()==null?"":
						messageDetal.getUrl();
					whereArgs = new String[] { message.getLoginUserId(),
							message.getFromid(),text,img,url,message.getMsgid()};
				}
				values.put("logined_userid", message.getLoginUserId());
				values.put("from_id", message.getFromid());
				values.put("msgid", message.getMsgid());
				values.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, message.getDate()));
				values.put("is_commeg", 1);
				values.put("isourself", 0);
				values.put("is_read", message.isRead() ? 1 : 0);
				values.put("message_type", 2);
				values.put("user_name", message.getUserName());
				values.put("status", message.getStatus());
				values.put("scene_type", message.getSceneType());
				values.put("type", message.getType());
				values.put("user_status", message.getUserStatus());
				values.put("head_url", message.getIconPath());
				if (has) {
					// 更新一条数据
					String whereClause = "logined_userid = ? and from_id =? and message = ? and img = ? and ad_url=? and msgid = ?";
					db.update("contactdetail", values, whereClause,whereArgs);
				} else {
					// 插入一条数据
					db.insert("contactdetail", null, values);
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 描述：插入或更新一条聊天记录
	 * 
	 * @param entity
	 */
	public synchronized void insert(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			insert(db, entity);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void insert(SQLiteDatabase db, ChatMsgEntity entity) {
		String table = "contactdetail";
		ContentValues values = new ContentValues();
		values.put("logined_userid", entity.getUserid());
		values.put("from_id", entity.getContactDTO().getUserid());
		values.put("user_name", entity.getContactDTO().getName());
		values.put("head_url", entity.getContactDTO().getUrl());
		values.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, entity.getDate()));
		values.put("message", entity.getMessage());
		values.put("type", entity.getType());
		values.put("sound_time", entity.getSoundTime());
		values.put("is_commeg", entity.getComMeg());
		values.put("isourself", entity.isOurSelf() ? 1 : 0);
		values.put("is_read_nc", entity.isRead() ? 1 : 0);
		values.put("is_read", entity.isRead() ? 1 : 0);
		values.put("message_type", entity.getMessageType());
		values.put("msgid", entity.getMsgid());
		values.put("upload_guid", entity.getUploadGuid());
		values.put("localPath", entity.getLocalPath());
		values.put("status", entity.getStatus());
		values.put("ad_url", entity.getUrl());
		values.put("img", entity.getImg());

		values.put("square_id", entity.getSquareId());
		values.put("square_appid", entity.getSquareAppId());
		values.put("square_name", entity.getSquareName());
		// 场景类型
		values.put("scene_type", entity.getSceneType());
		// 服务或者是好友的区分
		values.put("user_status", entity.getUserStatus());
		values.put("to_user_id",entity.getContactDTO().getToADUserId());
		// 阅读状态
		values.put("read_status", entity.getMessageRead());
		// 每一个服务都由一个userAppId来标识
		values.put("user_app_id", entity.getContactDTO().getUserAppId());
		// 扩展字段
		if (entity.getContent() != null) {
			String content = GsonUtil.format(entity.getContent());
			values.put("content", content);
		}
		String getTotalCountSql = "select * from contactdetail"
				+ " where logined_userid=? and msgid=? and user_status =? ";
		Cursor cursor = db.rawQuery(getTotalCountSql, new String[] {
				entity.getUserid(), entity.getMsgid(),entity.getUserStatus()+"" });
		String whereClause = "logined_userid=? and msgid =? and user_status =? ";
		if (cursor.getCount() > 0) {
			db.update(table, values, whereClause, new String[] {
					entity.getUserid(), entity.getMsgid(),entity.getUserStatus()+"" });

		} else {
			db.insert(table, null, values);
		}
		cursor.close();
	}
	
	/**
	 * 描述：更新发送消息的状态
	 * 
	 * @param entity
	 */
	public synchronized void updateIsCommegState(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_commeg", entity.getComMeg());
			values.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, entity.getDate()));
			String whereClause = "msgid=? ";
			db.update("contactdetail", values, whereClause,
					new String[] { entity.getMsgid() });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 描述：界面退出的时候，把所有is_commeg为0（发送中）的消息改为2
	 */
	public synchronized void updateAllState() {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = " update contactdetail set is_commeg = 2 where is_commeg = 0";
			db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 描述：更新语音消息播放路径--改为根据id来进行更新
	 * 
	 * @param entity
	 */
	public synchronized void updateSoundPath(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("message", entity.getMessage());
			String whereClause = "msgid=? and scene_type = ? ";
			db.update("contactdetail", values, whereClause, new String[] {
					entity.getMsgid(),entity.getSceneType()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 描述：更新聊天消息的内容--图片更新
	 * 
	 * @param entity
	 */
	public synchronized void updateChatMsgItemStatus(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_commeg", entity.getComMeg());
			values.put("message", entity.getMessage());
			values.put("is_read", entity.isRead() ? 1 : 0);
			values.put("localPath", entity.getLocalPath());
			values.put("message_type", entity.getMessageType());
			values.put("status", entity.getStatus());
			values.put("img", entity.getImg());
			values.put("upload_guid", entity.getUploadGuid());
			values.put("chat_date", DateUtil.SimpleDateFormat(DatePattern, entity.getDate()));
			String whereClause = "msgid=? ";
			db.update("contactdetail", values, whereClause, new String[] {
					entity.getMsgid()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 描述：更新语音已读状态--改为根据id来进行更新
	 * 
	 * @param entity
	 */
	public synchronized void updateReadAudio(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("is_read", 1);
			String whereClause = "msgid=? and scene_type = ? ";
			db.update("contactdetail", values, whereClause, new String[] {
					entity.getMsgid(),entity.getSceneType()});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 描述：此处仅仅更新用户的名字和头像
	 * 
	 * @param entity
	 *            要修改的实体,从中主要获取用户名和头像
	 */
	public void updateNameORHeadPic(ChatMsgEntity entity) {
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = "from_id= ? ";
		ContentValues cv = new ContentValues();
		String url = entity.getContactDTO().getUrl();
		if (url != null) {
			cv.put("head_url", url);
		}
		String name = entity.getContactDTO().getName();
		if (name != null) {
			cv.put("user_name", name);
		}
		if (cv.size() == 0) {
			return;
		}
		db.update("contactdetail", cv, whereClause,
				new String[] { entity.getContactDTO().getUserid() });

	}

	/**
	 * 描述：把匿名用户的广告数据重新绑定到登录用户
	 * 
	 * @param loginUserId
	 *            当前登录用户ID
	 */
	public synchronized void updateAnonymousADData(String loginUserId) {
		String anonymousUserId = AdvertiseSetting.getInstance().getAnonymousUserId();
		if(TextUtils.isEmpty(anonymousUserId)||anonymousUserId.equals(loginUserId)){
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String whereClause = "logined_userid=? and user_status = ? and scene_type = ?"; 
			String[] whereArgs = new String[] { anonymousUserId,"0","20e19515-81a9-4e43-9c62-5fb3dd4e3895" };
			ContentValues cv = new ContentValues();
			cv.put("logined_userid", loginUserId);
			db.update("contactdetail", cv, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 描述：查询广告消息
	 * 
	 * @param userId
	 *            用户ID
	 * @param otheruserId
	 *            好友ID
	 * @param userStatus
	 *            好友用户类型
	 * @param date
	 *            时间
	 * @param pageSize
	 *            分页 每页显示的条数
	 * @return 广告聊天记录（在前端表现为群聊）
	 */

	public synchronized List<ChatMsgEntity> queryAdviewsChatMsg(String userId,
			String userAppId, String otheruserId, int userStatus,String sceneType,
			Date date, int pageSize) {
		return queryAdviewsChatMsg(userId,userAppId,otheruserId,null,userStatus,sceneType,date,pageSize);
	}
	
	/**
	 * 描述：查询广告消息
	 * 
	 * @param userId
	 *            用户ID
	 * @param otheruserId
	 *            好友ID
	 * @param userStatus
	 *            好友用户类型
	 * @param date
	 *            时间
	 * @param pageSize
	 *            分页 每页显示的条数
	 * @return 广告聊天记录（在前端表现为群聊）
	 */

	public synchronized List<ChatMsgEntity> queryAdviewsChatMsg(String userId,
			String userAppId, String otheruserId,String toADUserId, int userStatus,String sceneType,
			Date date, int pageSize) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql;
		String[] getTotalCountArgs;
		if (date == null) {
			// 时间等于null 表示初次加载 与有时间查询区分开

			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				if(userStatus == 1&&toADUserId!=null){
					getTotalCountSql = "select * from  contactdetail"
							+ " where  logined_userid = ? and scene_type = ?  "
							+ "and  from_id = ? and  to_user_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
					getTotalCountArgs = new String[] { userId, sceneType,otheruserId,
							toADUserId,String.valueOf(userStatus),
							String.valueOf(pageSize) };
				}else{
					getTotalCountSql = "select * from  contactdetail"
							+ " where  logined_userid = ? and scene_type = ?  "
							+ "and  from_id = ? and  user_status = ?  order by  chat_date  desc limit ? ";
					getTotalCountArgs = new String[] { userId, sceneType,otheruserId,
							String.valueOf(userStatus),
							String.valueOf(pageSize) };
				}
			} else {
				getTotalCountSql = "select * from  contactdetail"
						+ " where  logined_userid = ? and scene_type = ?  "
						+ "and  user_app_id = ? and  user_status = ? and  "
						+ "from_id = ?  order by  chat_date  desc limit ? ";
				getTotalCountArgs = new String[] { userId, sceneType,userAppId,
						String.valueOf(userStatus),otheruserId,
						String.valueOf(pageSize) };
			}

		} else {
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
				if(userStatus == 1&&toADUserId!=null){
					getTotalCountSql = "select * from  contactdetail"
							+ " where  logined_userid = ? and scene_type = ?  "
							+ "and  from_id = ? and  to_user_id = ? and  chat_date < ? "
							+ "and  user_status = ?  order by  chat_date  desc limit ? ";
					getTotalCountArgs = new String[] { userId, sceneType,otheruserId,
							toADUserId,DateUtil.SimpleDateFormat(DatePattern, date),
							String.valueOf(userStatus),
							String.valueOf(pageSize) };
				}else{
					getTotalCountSql = "select * from  contactdetail"
							+ " where  logined_userid = ? and scene_type = ?  "
							+ "and  from_id = ? and  chat_date < ? "
							+ "and  user_status = ?  order by  chat_date  desc limit ? ";
					getTotalCountArgs = new String[] { userId, sceneType,otheruserId,
							DateUtil.SimpleDateFormat(DatePattern, date),
							String.valueOf(userStatus),
							String.valueOf(pageSize) };
				}
			} else {
				getTotalCountSql = "select * from  contactdetail"
						+ " where  logined_userid = ? and scene_type = ?  "
						+ "and  user_app_id = ? and  from_id = ? and  "
						+ "user_status = ? and  chat_date < ?  order by  chat_date  desc limit ? ";
				getTotalCountArgs = new String[] { userId, sceneType,userAppId,
						otheruserId, String.valueOf(userStatus),
						DateUtil.SimpleDateFormat(DatePattern, date),
						String.valueOf(pageSize) };
			}

		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			while (cursor.moveToNext()) {
				ChatMsgEntity chatDto = initChatEntity(cursor);
				chatMsgEntities.add(0, chatDto);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatMsgEntities;

	}
	
	public synchronized int queryAdviewsChatMsgCount(String userId,
			String userAppId, String otheruserId, int userStatus, String sceneType ) {

		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql;
		String[] getTotalCountArgs;
		if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and scene_type = ?  "
					+ "and  from_id = ? and  user_status = ? and read_status = ? "
					+ "order by  chat_date  desc ";
			getTotalCountArgs = new String[] { userId, sceneType,otheruserId,
					String.valueOf(userStatus),String.valueOf(messageUnRead)};
		} else {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and scene_type = ?  "
					+ "and  user_app_id = ? and  user_status = ? and  "
					+ "from_id = ? and read_status = ? order by  chat_date  desc ";
			getTotalCountArgs = new String[] { userId, sceneType, userAppId,
					String.valueOf(userStatus),otheruserId ,String.valueOf(messageUnRead)};
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}
	
	/**
	 * 描述：获取未读消息总数
	 * @param userId
	 * @return
	 */
	public int getTotalCountUnReadContactMessage(String userId) {

		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql;
		String[] getTotalCountArgs;
		getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ?  "
				+ "and read_status = ? ";
		getTotalCountArgs = new String[] { userId ,String.valueOf(messageUnRead)};
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 描述：设置大数字已读
	 * 
	 * @param userId
	 *            用户ID
	 * @param otheruserId
	 *            好友ID
	 * @param userStatus
	 *            好友用户类型
	 */

	public synchronized void updateAdviewsChatMsgCount(String userId,
			String userAppId, String otheruserId, int userStatus, String sceneType) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_status", messageRead);

		if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(sceneType)) {
			String whereClause = "logined_userid = ? and scene_type = ?  and  from_id = ? and  user_status = ?";
			String[] whereArgs = { userId, sceneType, otheruserId,
					String.valueOf(userStatus) };
			db.update("contactdetail", values, whereClause, whereArgs);
		} else {
			String whereClause = "logined_userid = ? and scene_type = ?  and  user_app_id = ? and  user_status = ? and  from_id = ? ";
			String[] whereArgs = { userId, sceneType, userAppId,
					String.valueOf(userStatus), otheruserId };
			db.update("contactdetail", values, whereClause, whereArgs);

		}
	}

	/**
	 * 描述：查询小数字角标消息内容
	 * 
	 * @param userId
	 *            (用户Id)
	 * @param userAppId
	 *            (服务号ID)
	 * @param userStatus
	 *            (好友列表中的用户类型
	 * @param sceneType
	 * @param date
	 * @param pageSize
	 * @return
	 */
	public synchronized List<ChatMsgEntity> queryChatMsg(String userId,
			String userAppId, int userStatus, String sceneType, Date date,
			int pageSize) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ? and scene_type = ?  "
				+ "and  user_app_id = ? and  user_status = ? and  "
				+ "chat_date < ?  order by  chat_date  desc limit ? ";

		String[] getTotalCountArgs;

		if (TextUtils.isEmpty(sceneType)) {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and scene_type != ?  and  "
					+ "scene_type != ? and scene_type != ? and "
					+ "user_app_id = ? and  user_status = ?  "
					+ "order by  chat_date  desc limit ? ";
			getTotalCountArgs = new String[] { userId, "system_msg",
					"20e19515-81a9-4e43-9c62-5fb3dd4e3895", "1920af7d-2aae-416c-a5e7-bcd108f91455",
					userAppId, String.valueOf(userStatus),
					String.valueOf(pageSize) };
		} else {
			if (date == null) {
				getTotalCountSql = "select * from  contactdetail"
						+ " where  logined_userid = ? and scene_type = ?  "
						+ "and  user_app_id = ? and  user_status = ?  "
						+ "order by  chat_date  desc limit ? ";
				// 时间等于null 表示初次加载 与有时间查询区分开
				getTotalCountArgs = new String[] { userId, sceneType,
						userAppId, String.valueOf(userStatus),
						String.valueOf(pageSize) };
			} else {
				getTotalCountArgs = new String[] { userId, sceneType,
						userAppId, String.valueOf(userStatus),
						DateUtil.SimpleDateFormat(DatePattern, date),
						String.valueOf(pageSize) };
			}
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			cursor.getCount();
			while (cursor.moveToNext()) {
				ChatMsgEntity chatDto = initChatEntity(cursor);
				chatMsgEntities.add(0, chatDto);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatMsgEntities;

	}

	/**
	 * ：查询小数字角标消息个数
	 * 
	 * @param userId
	 *            (用户Id)
	 * @param userAppId
	 *            (服务号ID)
	 * @param userStatus
	 *            (好友列表中的用户类型
	 * @param sceneType
	 * @return
	 */
	public synchronized int queryChatMsgCount(String userId, String userAppId,
			int userStatus, String sceneType, String realScenceType) {
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql;

		String[] getTotalCountArgs;
		if (!TextUtils.isEmpty(realScenceType)) {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and (scene_type = ? or "
					+ "scene_type=?)  and  user_app_id = ? and  user_status = ? "
					+ "and read_status = ? order by  chat_date  desc ";
			getTotalCountArgs = new String[] { userId, sceneType,
					realScenceType, userAppId, String.valueOf(userStatus),
					String.valueOf(messageUnRead) };

		} else {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and scene_type = ? "
					+ "and  user_app_id = ? and  user_status = ? "
					+ "and read_status = ? order by  chat_date  desc ";
			getTotalCountArgs = new String[] { userId, sceneType, userAppId,
					String.valueOf(userStatus), String.valueOf(messageUnRead) };
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 描述：查询服务未读消息数量
	 * 
	 * @param userId
	 *            (用户Id)
	 * @param userAppId
	 *            (服务号ID)
	 * @param userStatus
	 *            (好友列表中的用户类型
	 * @return
	 */
	public synchronized int queryServiceMsgCount(String userId,
			String userAppId, int userStatus) {
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ? and  user_app_id = ? and  "
				+ "user_status = ? and read_status = ? " + "order by  chat_date  desc ";

		String[] getTotalCountArgs;

		getTotalCountArgs = new String[] { userId, userAppId,
				String.valueOf(userStatus), String.valueOf(messageUnRead) };

		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/***
	 * 描述：查询当前服务，当前好友未阅读的消息条数
	 * 
	 * @param userId
	 * @param userAppId
	 * @param userStatus
	 * @param secneType
	 * @param otherUserId
	 * @return
	 */
	public synchronized int queryServiceMsgCount(String userId,
			String userAppId, int userStatus, String secneType,
			String otherUserId) {
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ? and from_id = ? and scene_type = ? and  user_app_id = ? and  "
				+ "user_status = ? and read_status = ? "
				+ "order by  chat_date  desc ";

		String[] getTotalCountArgs = new String[] { userId, otherUserId,
				secneType, userAppId, String.valueOf(userStatus),
				String.valueOf(messageUnRead) };

		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 描述：修改小数字角标是否阅读状态
	 * 
	 * @param userId
	 * @param userAppId
	 * @param userStatus
	 * @param sceneType
	 * @param realScenceType
	 */
	public synchronized void updateChatMsgCount(String userId,
			String userAppId, int userStatus, String sceneType,
			String realScenceType) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_status", messageRead);

		if (!TextUtils.isEmpty(realScenceType)) {
			String whereClause = "logined_userid = ? and (scene_type = ? or scene_type=?)  and  user_app_id = ? and  user_status = ?";
			String[] whereArgs = { userId, sceneType, realScenceType,
					userAppId, String.valueOf(userStatus) };
			db.update("contactdetail", values, whereClause, whereArgs);
		} else {
			String whereClause = "logined_userid = ? and scene_type = ? and  user_app_id = ? and  user_status = ?";
			String[] whereArgs = { userId, sceneType, userAppId,
					String.valueOf(userStatus) };
			db.update("contactdetail", values, whereClause, whereArgs);
		}
	}

	/**
	 * 描述：查询广场
	 * 
	 * @param userId
	 * @param squareId
	 * @param date
	 * @param pageSize
	 * @return
	 */
	public synchronized List<ChatMsgEntity> querySquareChatMsg(
			String userId, String squareId, Date date, int pageSize) {
		List<ChatMsgEntity> chatMsgEntities = new ArrayList<ChatMsgEntity>();
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ? and square_id = ? and  "
				+ "chat_date < ?  order by  chat_date  desc limit ? ";

		String[] getTotalCountArgs;
		if (date == null) {
			getTotalCountSql = "select * from  contactdetail"
					+ " where  logined_userid = ? and square_id = ?  "
					+ "order by  chat_date  desc limit ? ";
			// 时间等于null 表示初次加载 与有时间查询区分开
			getTotalCountArgs = new String[] { userId, squareId,
					String.valueOf(pageSize) };
		} else {
			getTotalCountArgs = new String[] { userId, squareId,
					DateUtil.SimpleDateFormat(DatePattern, date),
					String.valueOf(pageSize) };
		}
		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			while (cursor.moveToNext()) {
				ChatMsgEntity chatDto = initChatEntity(cursor);
				chatMsgEntities.add(0, chatDto);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return chatMsgEntities;
	}

	/**
	 * 描述：查询广场未读消息数
	 * 
	 * @param userId
	 * @param squareId
	 * @return
	 */
	public synchronized int querySquareChatMsgCount(String userId,
			String squareId) {
		SQLiteDatabase db = getWritableDatabase();
		String getTotalCountSql = "select * from  contactdetail"
				+ " where  logined_userid = ? and square_id = ? and read_status = ? "
				+ "order by  chat_date  desc ";

		String[] getTotalCountArgs;

		getTotalCountArgs = new String[] { userId, squareId,
				String.valueOf(messageUnRead) };

		Cursor cursor = null;
		db.beginTransaction();
		try {
			cursor = db.rawQuery(getTotalCountSql, getTotalCountArgs);
			if (cursor != null) {
				int count = cursor.getCount();
				return count;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 进入广场列表页面修改阅读状态
	 * 
	 * @param userId
	 * @param squareId
	 */
	public synchronized void updateSquareChatMsgCount(String userId,
			String squareId) {

		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read_status", messageRead);
		String whereClause = "logined_userid = ? and square_id = ?";
		String[] whereArgs = { userId, squareId };
		db.update("contactdetail", values, whereClause, whereArgs);
	}

	private ChatMsgEntity initChatEntity(Cursor cursor) {

		ChatMsgEntity chatDto = new ChatMsgEntity();
		// 联系人信息
		ContactDTO mContacts = new ContactDTO();

		mContacts.setUrl(cursor.getString(cursor
				.getColumnIndex("head_url")));
		mContacts.setName(cursor
				.getString(cursor.getColumnIndex("user_name")));
		mContacts.setUserid(cursor.getString(cursor.getColumnIndex("from_id")));
		mContacts.setUserAppId(cursor.getString(cursor
				.getColumnIndex("user_app_id")));
		mContacts.setSceneType(cursor.getString(cursor
				.getColumnIndex("scene_type")));
		mContacts.setToADUserId(cursor.getString(cursor.getColumnIndex("to_user_id")));
		chatDto.setContactDTO(mContacts);
		// 日期
		Date date;
		try {
			date = DateUtil.SimpleDateFormatToDate(DatePattern,
							cursor.getString(cursor.getColumnIndex("chat_date")));
		} catch (Exception e1) {
			date = new Date();
		}
		chatDto.setDate(date);
		// 当前Id
		chatDto.setUserid(cursor.getString(cursor
				.getColumnIndex("logined_userid")));
		// 当前类型
		chatDto.setType(cursor.getInt(cursor.getColumnIndex("type")));
		// 获得实体编号
		chatDto.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
		// 消息是否阅读
		chatDto.setRead(cursor.getInt(cursor.getColumnIndex("is_read")) == 1);
		// 获得Message
		chatDto.setMessage(cursor.getString(cursor.getColumnIndex("message")));
		
		// 获得Img
		chatDto.setImg(cursor.getString(cursor
				.getColumnIndex("img")));
		// 获得广告URL
		chatDto.setUrl(cursor.getString(cursor
				.getColumnIndex("ad_url")));
		// 是否自己发送
		chatDto.setOurSelf(cursor.getInt(cursor.getColumnIndex("isourself")) == 1);
		// 获取发送状态
		chatDto.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		// 获取聊天类型
		chatDto.setMessageType(cursor.getInt(cursor
				.getColumnIndex("message_type")));

		chatDto.setUploadGuid(cursor.getString(cursor
				.getColumnIndex("upload_guid")));
		// 获取本地路径
		chatDto.setLocalPath(cursor.getString(cursor
				.getColumnIndex("localPath")));
		// 消息的is_commeg状态
		chatDto.setComMeg(cursor.getInt(cursor.getColumnIndex("is_commeg")));
		chatDto.setSoundTime(cursor.getInt(cursor.getColumnIndex("sound_time")));

		chatDto.setSceneType(cursor.getString(cursor.getColumnIndex("scene_type")));
		chatDto.setMessageRead(cursor.getInt(cursor
				.getColumnIndex("read_status")));

		chatDto.setSquareAppId(cursor.getString(cursor.getColumnIndex("square_appid")));
		chatDto.setSquareId(cursor.getString(cursor.getColumnIndex("square_id")));
		chatDto.setSquareName(cursor.getString(cursor.getColumnIndex("square_name")));
		chatDto.setUserStatus(cursor.getInt(cursor.getColumnIndex("user_status")));
		
		// 扩展字段
		String content = cursor.getString(cursor.getColumnIndex("content"));
		if(content!=null){
			ExtraContent ec = GsonUtil.parseMessage(content, ExtraContent.class);
			if (ec != null) {
				chatDto.setContent(ec);
			}
		}
		
		return chatDto;
	}

	/**
	 * 描述：删除指定场景和用户类型下的聊天记录
	 */
	public synchronized void delete(String userId, String userAppId,
			String scneceType, int userStatus) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "logined_userid=? and scene_type = ? "
					+ "and user_status = ?";
			db.delete("contactdetail", sql, new String[] { userId,
					scneceType, String.valueOf(userStatus) });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 清空数据库中的信息
	 */
	public synchronized void clearDB(String loginedUserId) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "logined_userid = ? ";
			db.delete("contactdetail", sql, new String[] { loginedUserId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 描述：删除该用户广告场景下的数据
	 * @param userId
	 * @param status
	 */
	public synchronized void deleteAllAdData(String userId, int status) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "logined_userid=? and user_status=? and scene_type = ?";
			db.delete("contactdetail", sql, new String[] { userId ,status+"","20e19515-81a9-4e43-9c62-5fb3dd4e3895"});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	public synchronized void deleteSquareData(String userId, String squareId) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "logined_userid=? and square_id = ? ";
			db.delete("contactdetail", sql, new String[] { userId ,squareId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 描述：删除数据库中数据，通过聊天时间删除界面上的单条消息
	 * 
	 * @param userId
	 * @param delItemTime
	 * @param scenceType
	 */
	public synchronized void deleteItem(String userId, Date delItemTime, String scenceType) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String sql = "logined_userid = ? and chat_date = ? and scene_type = ?";
			db.delete("contactdetail", sql,
					new String[] { userId, DateUtil.SimpleDateFormat(DatePattern, delItemTime), scenceType });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	/**
	 * 批量删除消息
	 * @param entities
	 */
	public synchronized void deleteMore(List<ChatMsgEntity> entities) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (ChatMsgEntity entity : entities) {
				String sql = "logined_userid = ? and msgid = ? and scene_type = ?";  
				db.delete("contactdetail", sql,
						new String[] { entity.getUserid(),entity.getMsgid(), entity.getSceneType()});
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 描述：删除某次特定的联系人和Appid下的聊天记录，like rm * -fr of database 数据库直接删除这个人的所有聊天记录
	 */
	public synchronized void deleteother(String userId, String userAppId,
			String otheruserId, int userStatus, String scneceType) {
		deleteother(userId, userAppId, otheruserId, null, userStatus, scneceType);
	}
	
	/**
	 * 描述：删除某次特定的联系人和Appid下的聊天记录，like rm * -fr of database 数据库直接删除这个人的所有聊天记录
	 */
	public synchronized void deleteother(String userId, String userAppId,
			String otheruserId,String toADUserId, int userStatus, String scneceType) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(scneceType)) {
				if(1 == userStatus && toADUserId != null){
					String sql = "logined_userid=? and  from_id=? and to_user_id=? "
							+ "and user_status=? and scene_type = ?";
					db.delete("contactdetail", sql, new String[] { userId,
							otheruserId,toADUserId ,String.valueOf(userStatus), scneceType });
				}else{
					String sql = "logined_userid=? and  from_id=? and user_status=? and scene_type = ?";
					db.delete("contactdetail", sql, new String[] { userId,
							otheruserId ,String.valueOf(userStatus), scneceType });
				}
			} else {
				String sql = "logined_userid=? and  user_app_id=? and from_id=? "
						+ "and user_status=? and scene_type = ?";
				db.delete("contactdetail", sql, new String[] { userId,
						userAppId, otheruserId ,String.valueOf(userStatus), scneceType });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	
	/***
	 * 消息接收重复的判断
	 * @param bodys
	 */
	public synchronized void removeRepeatMsg(List<MessageBody> bodys){
		List<MessageBody> tempBodys = new ArrayList<MessageBody>();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			int mLength = bodys.size();
			for (int i = 0;i < mLength;i++) {
				MessageBody body = bodys.get(i);
				String msgId = body.getMsgId();
				if(body.getType() == 60){
					
					String message = "\u7b80\u4ecb";
					String messageTitle = "\u5546\u54c1";
					String[] messages = body.getMessage().split(":::");
					if(messages != null && messages.length > 1){
						message = messages[1];
						messageTitle = messages[0];
					}
					ProductInfo info = new ProductInfo();
					info.setPicUrl(body.getImageUrl());
					info.setProIntro(message);
					info.setProUrl(body.getUrl());
					info.setProTitle(messageTitle);
					if(GsonUtil.format(info).equals(AdvertiseSetting.
							getInstance().getReceiveProInfo(ContextDTO.getCurrentUserId(),body.getFromid(),body.getSceneType()))){
						tempBodys.add(body);
					}else{
						AdvertiseSetting.
						getInstance().setReceiveProInfo(ContextDTO.getCurrentUserId(),body.getFromid(),
								body.getSceneType(),GsonUtil.format(info));
					}
				}
				else{
					if (TextUtils.isEmpty(msgId)) {
						continue;
					}
					String getTotalCountSql = "logined_userid =? and msgid = ? and user_status =?";
					if (!TextUtils.isEmpty(msgId)) {
						String[] getTotalCountArgs = new String[] {
								ContextDTO.getCurrentUserId(), msgId ,
								body.getSource()+""};
						Cursor cursor = db.query("contactdetail", new String[] {"msgid"},
								getTotalCountSql, getTotalCountArgs, null, null, null);
						if(cursor.getCount()>0){
							tempBodys.add(body);
						}
						cursor.close();
					}
				}
			}
			bodys.removeAll(tempBodys);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	
	}
	
	/***
	 * 判断这条消息是否重复
	 * @param useId
	 * @param msgId
	 */
	public synchronized boolean hasMessage(String useId,String msgId){
		boolean has = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			String table = "contactdetail";
			String getTotalCountSql = "logined_userid =? and msgid = ?";
			if (!TextUtils.isEmpty(msgId)) {
				String[] getTotalCountArgs = new String[] {
						useId, msgId};
				Cursor cursor = db.query(table, new String[] {"msgid"},
						getTotalCountSql, getTotalCountArgs, null, null, null);
				if(cursor.getCount()>0){
					has = true;
				}
				cursor.close();
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return has;
	}

}
