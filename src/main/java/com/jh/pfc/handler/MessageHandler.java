/*
 * Turns packets from the native socket layer into stored chat messages and listener callbacks.
 * handleMessage(long) reads the routing fields and the GBK-decoded body into instance fields, and
 * the private parsers read those fields later, so they must be set first. Depending on the type, a
 * parser builds a MessageModel with its MessageItemModel list, saves the items through MessageDao,
 * notifies listeners and may send a reply over PFCSocket. Offline batches go into a queue of
 * packet ids; each packet's JSON array is split into entries, and a notification is raised only
 * for the last entry in the array.
 */
package com.jh.pfc.handler;

import android.content.Context;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.login.ILoginService;
import com.jh.common.messagecenter.IMessageHandler;
import com.jh.common.messagecenter.MessagePacket;
import com.jh.common.utils.DateUtils;
import com.jh.pfc.activity.MainActivity;
import com.jh.ccp.bean.AudioInfo;
import com.jh.ccp.bean.PictrueInfo;
import com.jh.pfc.bean.PushMessageAudio;
import com.jh.pfc.bean.PushMessagePic;
import com.jh.pfc.bean.PushMessageVideo;
import com.jh.ccp.bean.VideoInfo;
import com.jh.pfc.dao.MessageDao;
import com.jh.pfc.util.FileUtils;
import com.jh.pfc.util.MessageCommUtils;
import com.jh.pfc.util.StoreUtils;
import com.jh.pfc.util.StringUtils;
import com.jh.platformComponentInterface.Interface.IMessageListener.ILogoListener;
import com.jh.platformComponentInterface.Interface.IMessageListener.IMenuLitener;
import com.jh.platformComponentInterface.Interface.IMessageListener.INewsMSGListener;
import com.jh.platformComponentInterface.Interface.IMessageListener.OnMsgNotifcationListener;
import com.jh.platformComponentInterface.model.MessageItemModel;
import com.jh.platformComponentInterface.model.MessageModel;
import com.jh.socketc.jni_socket_api;
import com.jh.util.GUID;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageHandler implements IMessageHandler, com.jh.platformComponentInterface.Interface.IMessageHandler {

	/**
	 * Shared instance, created lazily by getInstance with the application context.
	 */
	private static MessageHandler messageHandler;
	/**
	 * Pattern used to parse the server's sendtime string, e.g. "2000-01-02 03:04:05.678".
	 */
	private String formart = "yyyy-MM-dd HH:mm:ss.SSS";
	/**
	 * Routing fields of the current packet, overwritten by each handleMessage call and read by the
	 * parsers it dispatches to.
	 */
	private String xns = "";
	private String cmd = "";
	private String msgtype;
	/**
	 * Body of the current packet, decoded from GBK; parseMenu rewrites it in place before caching
	 * it.
	 */
	private String msg;
	private Context mContext;
	private OnMsgNotifcationListener mMsgNotifcationListener;
	private IMenuLitener menuLitener;
	private ILogoListener logoListener;
	/**
	 * News listeners in registration order; addNewsMSGListener keeps each listener only once.
	 */
	private List<INewsMSGListener> mMsgListeners = new ArrayList<INewsMSGListener>();
	/**
	 * Queue of offline packet ids, processed front first by parseOffLineMessage.
	 */
	private List<Long> listPackId = new ArrayList<Long>();
	/**
	 * Set while one queued packet is being processed, and cleared in the finally block of
	 * parseOffLineMessage.
	 */
	private boolean isWait = false;

	private MessageHandler(Context con) {
		mContext = con;
	}

	/**
	 * Returns the shared handler, building it with the application context from AppSystem the
	 * first time.
	 */
	public static MessageHandler getInstance() {
		if (messageHandler == null) {
			synchronized (MessageHandler.class) {
				messageHandler = new MessageHandler(AppSystem.getInstance()
						.getContext());
			}
		}
		return messageHandler;
	}

	@Override
	public void handleMessage(long packId) {
		// Fields are read by name from the native packet; msgtype is then checked against the
		// seven known names.
		xns = jni_socket_api.GetCommand(packId, "xns");
		cmd = jni_socket_api.GetCommand(packId, "cmd");
		msgtype = jni_socket_api.GetCommand(packId, "msgtype");

		// Any value other than these seven names, compared case-insensitively, is cleared to an
		// empty string. That cleared value is also what replyPacket later receives.
		if (!msgtype.equalsIgnoreCase("TEXT")
				&& !msgtype.equalsIgnoreCase("LOGO")
				&& !msgtype.equalsIgnoreCase("MENU")
				&& !msgtype.equalsIgnoreCase("NEWS")
				&& !msgtype.equalsIgnoreCase("IMAGE")
				&& !msgtype.equalsIgnoreCase("VOICE")
				&& !msgtype.equalsIgnoreCase("VIDEO")) {
			msgtype = "";
		}

		// If GBK decoding throws, the exception is printed and msg keeps the value left by the
		// previous packet.
		try {
			msg = new String(jni_socket_api.GetCommand_GBK(packId, "msg"),
					"gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Each branch destroys the packet only after its parser returns, because the parsers still
		// read fields such as msgid and reback from packId.
		if (MessageUtils.isPFCMessage(xns, cmd)) {
			if (MessageUtils.isLogo(msgtype)) {// logo
				parseLogo();
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isMenu(msgtype)) {// menu
				parseMenu();
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isNews(msgtype)) {// news
				parseNews(packId);
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isText(msgtype)) {// text
				parseText(packId);
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isImage(msgtype)) {// image
				parseImage(packId);
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isVoice(msgtype)) {// voice
				parseVoice(packId);
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isVideo(msgtype)) {// video
				parseVideo(packId);
				jni_socket_api.DestroyPacket(packId);
			} else if (MessageUtils.isSinglePlatChatOffline(msgtype)) { // offline
				if (!listPackId.contains(packId)) {
					listPackId.add(packId);
				}
				parseOffLineMessage();
			}
		}
	}

	/**
	 * description 处理消息logo
	 */
	private void parseLogo() {
		// Missing keys give empty strings through optString; malformed JSON is printed and no
		// callback is made.
		if (!TextUtils.isEmpty(msg)) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				String name = jsonObject.optString("Name");
				String logourl = jsonObject.optString("Logourl");
				if (logoListener != null) {
					logoListener.onLogo(name, logourl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * description 菜单
	 */
	private void parseMenu() {
		if (!TextUtils.isEmpty(msg)) {
			// The raw button array is wrapped into an object, so "[...]" becomes {"button":[...]},
			// and it is cached for the last logged-in user before the listener is told to reload
			// the menu.
			msg = "{\"button\":" + msg + "}";
			StoreUtils.getInstance().setMenuButton(mContext,							// 缓存menu菜单
					ILoginService.getIntance().getLastUserId(), msg);
			if (menuLitener != null) {
				menuLitener.onUpdataMenu();
			}
		}
	}

	/**
	 * description 图文消息
	 * @param packId
	 */
	private void parseNews(long packId) {
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String createtime = jni_socket_api.GetCommand(packId, "createtime");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		// createtime is in seconds and is multiplied by 1000 below for Date, e.g. 1500000000
		// becomes 1500000000000 ms.
		long createDate = StringUtils.StringToLong(createtime);

		MessageModel messageModel = null;
		if (!TextUtils.isEmpty(msg)) {
			try {
				// The model exists before any JSON parsing, so showNotifcation below always gets a
				// non-null model.
				messageModel = new MessageModel();
				messageModel.setMsgId(msgid);
				messageModel.setCreatetime(new Date(createDate * 1000L));
				messageModel.setSendtime(DateUtils.dealString2Date(sendtime,
						formart));
				messageModel.setOwnerId(ILoginService.getIntance()
						.getLastUserId());

				ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();

				JSONObject jsonObject = new JSONObject(msg);
				JSONArray array = jsonObject.optJSONArray("Articles");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						MessageItemModel item = new MessageItemModel();
						// Every article gets its own GUID as message id and points back to the
						// packet's msgid through parentId.
						item.setMsgId(GUID.getGUID());
						item.setParentId(msgid);
						item.setCreatetime(new Date(createDate * 1000L));
						item.setSendtime(DateUtils.dealString2Date(sendtime,
								formart));
						item.setOwnerId(ILoginService.getIntance()
								.getLastUserId());
						item.setTitle(object.optString("Title"));
						item.setDescription(object.optString("Description"));
						item.setPicUrl(object.optString("PicUrl"));
						item.setUrl(object.optString("Url"));
						item.setIndex(i);
						// A single article is marked type 0, and each article in a multi-article
						// message is marked type 1; e.g. three articles give three type-1 items
						// indexed 0, 1 and 2.
						if (array.length() == 1) {
							item.setMsgType(0);
						} else {
							item.setMsgType(1);
						}

						itemModels.add(item);
					}

					messageModel.setItemModels(itemModels);
					MessageCommUtils.setMsgDataType(itemModels, messageModel);
					MessageDao.getInstance(mContext).updateOrInsertMessageItems( // 插入会话列表到数据库
							itemModels);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			showNotifcation(messageModel);
		}

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyPacket(msgtype, msgid);
		}
	}

	/**
	 * description 单人图文消息
	 * @param entity
	 * @param lastIndex
	 * @param index
	 * @param size
	 */
	private void parseNews2(PlatMsgEntity entity, int lastIndex, int index, int size) {

		// Same construction as parseNews, but the fields come from one decoded offline entry, and
		// only the batch's last entry triggers a notification.
		String msgid = entity.getMsgid();
		String createtime = entity.getCreatetime();
		String sendtime = entity.getSendtime();
		long createDate = StringUtils.StringToLong(createtime);

		MessageModel messageModel = null;
		if (!TextUtils.isEmpty(entity.getMsg())) {
			try {
				messageModel = new MessageModel();
				messageModel.setMsgId(msgid);
				messageModel.setCreatetime(new Date(createDate * 1000L));
				messageModel.setSendtime(DateUtils.dealString2Date(sendtime,
						formart));
				messageModel.setOwnerId(ILoginService.getIntance()
						.getLastUserId());

				ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();

				JSONObject jsonObject = new JSONObject(entity.getMsg());
				JSONArray array = jsonObject.optJSONArray("Articles");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						MessageItemModel item = new MessageItemModel();
						item.setMsgId(GUID.getGUID());
						item.setParentId(msgid);
						item.setCreatetime(new Date(createDate * 1000L));
						item.setSendtime(DateUtils.dealString2Date(sendtime,
								formart));
						item.setOwnerId(ILoginService.getIntance()
								.getLastUserId());
						item.setTitle(object.optString("Title"));
						item.setDescription(object.optString("Description"));
						item.setPicUrl(object.optString("PicUrl"));
						item.setUrl(object.optString("Url"));
						item.setIndex(i);
						if (array.length() == 1) {
							item.setMsgType(0);
						} else {
							item.setMsgType(1);
						}

						itemModels.add(item);
					}

					messageModel.setItemModels(itemModels);
					MessageCommUtils.setMsgDataType(itemModels, messageModel);
					MessageDao.getInstance(mContext).updateOrInsertMessageItems( // 插入会话列表到数据库
							itemModels);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Only the entry at the last array index notifies; count is the number of entries in
			// this packet, e.g. five entries notify at index 4 with count 5. If the last entry has
			// an empty body or an unknown type, the packet raises no notification.
			if (lastIndex == index) {
				messageModel.setCount(lastIndex + 1);
				showNotifcationOffline(messageModel, size);
			}
		}
	}

	/**
	 * description 文本消息
	 * @param packId
	 */
	private void parseText(long packId) {
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String createtime = jni_socket_api.GetCommand(packId, "createtime");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		long createDate = StringUtils.StringToLong(createtime);

		// The model is created even for an empty body, but it is stored and shown only when msg is
		// non-empty.
		MessageModel messageModel = new MessageModel();
		if (!TextUtils.isEmpty(msg)) {
			// 2 becomes the model and item msgType, while createTextMsgModel sets the item
			// filetype to 0.
			createTextMsgModel(msgid, sendtime, createDate, msg, messageModel,
					2);
			showNotifcation(messageModel);
		}

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyPacket(msgtype, msgid);
		}
	}

	/**
	 * description 单人文本消息
	 * @param entity
	 * @param lastIndex
	 * @param index
	 * @param size
	 */
	private void parseText2(PlatMsgEntity entity, int lastIndex, int index, int size) {
		long createDate = StringUtils.StringToLong(entity.getCreatetime());

		MessageModel messageModel = new MessageModel();
		if (!TextUtils.isEmpty(entity.getMsg())) {
			createTextMsgModel(entity.getMsgid(), entity.getSendtime(),
					createDate, entity.getMsg(), messageModel,
					2);
			if (lastIndex == index) {
				messageModel.setCount(lastIndex + 1);
				showNotifcationOffline(messageModel, size);
			}
		}
	}

	/**
	 * description 图片消息
	 * @param packId
	 */
	private void parseImage(long packId) {
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String createtime = jni_socket_api.GetCommand(packId, "createtime");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		long createDate = StringUtils.StringToLong(createtime);

		try {
			new String(jni_socket_api.GetCommand_GBK(packId, "url"), "gbk");
			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(msg)) {
				// Image bodies are JSON parsed into PushMessagePic; 4 becomes the msgType.
				createImageMsgModel(msgid, sendtime, createDate, msg,
						messageModel, 4);
				showNotifcation(messageModel);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyPacket(msgtype, msgid);
		}
	}

	/**
	 * description 单人图片消息
	 * @param image
	 * @param lastIndex
	 * @param index
	 * @param size
	 */
	private void parseImage2(PlatMsgEntity image, int lastIndex, int index, int size) {
		// Offline image entry: stored like parseImage, and shown only when it is the last entry of
		// its packet.
		long createDate = StringUtils.StringToLong(image.getCreatetime());
		try {
			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(image.getMsg())) {
				createImageMsgModel(image.getMsgid(), image.getSendtime(),
						createDate, image.getMsg(), messageModel,
						4);

				if (lastIndex == index) {
					messageModel.setCount(lastIndex + 1);
					showNotifcationOffline(messageModel, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * description 是否有单人聊天任务
	 * @return
	 */
	private boolean hasTask() {
		// True while any queued offline packet remains.
		return listPackId.size() > 0;
	}

	/**
	 * description 获取第一个单人聊天任务
	 * @return
	 */
	private long getFirstTask() {
		// Oldest queued packet id; the caller removes index 0 once it is done.
		return listPackId.get(0);
	}

	/**
	 * description 处理单人聊天任务
	 */
	private void parseOffLineMessage() {
		// Drains the queue front first. The finally block destroys and dequeues the packet even if
		// parsing throws, so the next iteration moves to the next id.
		while (hasTask()) {
			try {
				if (!isWait) {
					isWait = true;
					long packId = getFirstTask();		//获取第一条数据
					try {
						parseSinglePlatChatOffline(packId);	// 解析并显示单人聊天消息
					} finally {
						jni_socket_api.DestroyPacket(packId);
						listPackId.remove(0);			//删除第一条数据
						isWait = false;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				isWait = false;
			}
		}
	}

	/**
	 * description 获取单人聊天消息
	 * @param packId
	 * @throws UnsupportedEncodingException
	 */
	private void parseSinglePlatChatOffline(long packId)
			throws UnsupportedEncodingException {
		// msgid may hold several ids joined by commas; the whole string is passed to
		// replyOffPacket.
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String msgjson = new String(jni_socket_api.GetCommand_GBK(packId,
				"msgjson"), "gbk");
		String[] msgids = msgid.split(",");
		parsePlatSingleOffMessageJson(msgjson, packId, msgids);

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyOffPacket(msgid);
		}
	}

	/**
	 * Running entry count passed to offline notifications. A zero value takes the first packet's
	 * length, a value of 20 or more grows by each packet's length, and values 1 to 19 stay as they
	 * are; e.g. 20 then 5 gives 25, but 8 then 5 stays 8. Nothing in this class resets it to zero.
	 */
	public static int size = 0;

	/**
	 * 解析单人聊天离线消息
	 * @param msgjson
	 * @param packId
	 * @param msgids
	 */
	private void parsePlatSingleOffMessageJson(String msgjson, long packId, String[] msgids) {
		try {
			// msgjson is an array of arrays, one inner array per message.
			JSONArray jsonArray = new JSONArray(msgjson);
			if (size == 0) {
				size = jsonArray.length();
			} else if (size >= 20) {
				size += jsonArray.length();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				PlatMsgEntity entity = new PlatMsgEntity();
				JSONArray jsonArray2 = new JSONArray(jsonArray.get(i)
						.toString());
				// Inner arrays are positional: 0 type, 1 id, 2 body, 3 send time, 4 create time, 5
				// description, 6 title. Later positions are ignored, and fields for missing
				// positions stay unset.
				for (int j = 0; j < jsonArray2.length(); j++) {
					if (j == 0) {
						entity.setMsgtype(jsonArray2.get(j).toString());
					}
					if (j == 1) {
						entity.setMsgid(jsonArray2.get(j).toString());
					}
					if (j == 2) {
						entity.setMsg(jsonArray2.get(j).toString());
					}
					if (j == 3) {// 发送时间
						entity.setSendtime(jsonArray2.get(j).toString());
					}
					if (j == 4) {// 创建时间
						entity.setCreatetime(jsonArray2.get(j).toString());
					}
					if (j == 5) {
						entity.setDescription(jsonArray2.get(j).toString());
					}
					if (j == 6) {
						entity.setTitle(jsonArray2.get(j).toString());
					}
				}

				// Entries of any other type are skipped. A JSON error ends the whole batch, but
				// entries stored before it stay in the database.
				if (MessageUtils.isText(entity.getMsgtype())) {
					// 解析单人文本
					parseText2(entity, jsonArray.length() - 1, i, size);
				} else if (MessageUtils.isImage(entity.getMsgtype())) {
					// 解析单人图片
					parseImage2(entity, jsonArray.length() - 1, i, size);

				} else if (MessageUtils.isVoice(entity.getMsgtype())) {
					// 解析单人语音
					parseVoice2(entity, jsonArray.length() - 1, i, size);
				} else if (MessageUtils.isVideo(entity.getMsgtype())) {
					// 解析单人视频
					parseVideo2(entity, jsonArray.length() - 1, i, size);
				} else if (MessageUtils.isNews(entity.getMsgtype())) {
					// 解析单人新闻
					parseNews2(entity, jsonArray.length() - 1, i, size);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * description 创建文本
	 * @param msgid
	 * @param sendtime
	 * @param createDate
	 * @param content
	 * @param messageModel
	 * @param fileType
	 */
	private void createTextMsgModel(String msgid, String sendtime,
			long createDate, String content, MessageModel messageModel,
			int fileType) {
		try {
			// Builds one item with the shared fields from createMsgModel and the text as its
			// content, then saves it. Any exception is printed; if it happens before
			// setItemModels, the notifier later returns early.
			ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();
			MessageItemModel item = new MessageItemModel();
			createMsgModel(msgid, sendtime, createDate, messageModel, fileType,
					item);
			item.setContent(content);
			item.setFiletype(0);
			itemModels.add(item);

			messageModel.setItemModels(itemModels);
			messageModel.setMsgType(fileType);

			MessageDao.getInstance(mContext).updateOrInsertMessageItems(
					itemModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * description 创建图片
	 * @param msgid
	 * @param sendtime
	 * @param createDate
	 * @param content
	 * @param messageModel
	 * @param fileType
	 */
	private void createImageMsgModel(String msgid, String sendtime,
			long createDate, String content, MessageModel messageModel,
			int fileType) {
		try {
			// Image item: url and thumbnail come from the PictrueInfo in the parsed JSON body.
			ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();
			MessageItemModel item = new MessageItemModel();
			createMsgModel(msgid, sendtime, createDate, messageModel, fileType,
					item);
			PushMessagePic message = GsonUtil.parseMessage(content,
					PushMessagePic.class);
			PictrueInfo info = message.getContent();
			item.setUrl(info.getUrl());
			item.setFiletype(2);
			String thumnail = info.getThumbnail();
			// Without a server thumbnail, one is generated from the image url at a quarter of the
			// screen size, e.g. 270x480 on a 1080x1920 display.
			if (TextUtils.isEmpty(thumnail)) {
				item.setThumbnail(FileUtils.getImageThumbnail(
						info.getUrl(),
						mContext.getResources().getDisplayMetrics().widthPixels / 4,
						mContext.getResources().getDisplayMetrics().heightPixels / 4)); // 设置缩略图
			} else {
				item.setThumbnail(thumnail);
			}
			itemModels.add(item);

			messageModel.setItemModels(itemModels);
			messageModel.setMsgType(fileType);

			MessageDao.getInstance(mContext).updateOrInsertMessageItems(
					itemModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Voice item: the audio url is stored as localpath with its duration and filetype 1, while the
	 * model's msgType is the fileType argument (3 from callers).
	 */
	private void createVoiceMsgModel(String msgid, String sendtime,
			long createDate, String content, MessageModel messageModel,
			int fileType) {
		try {
			ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();
			MessageItemModel item = new MessageItemModel();
			createMsgModel(msgid, sendtime, createDate, messageModel, fileType,
					item);

			PushMessageAudio message = GsonUtil.parseMessage(content,
					PushMessageAudio.class);
			AudioInfo info = message.getContent();
			item.setLocalpath(info.getUrl());
			item.setDuration(info.getDuration());
			item.setFiletype(1);
			itemModels.add(item);
			messageModel.setItemModels(itemModels);
			messageModel.setMsgType(fileType);
			MessageDao.getInstance(mContext).updateOrInsertMessageItems(
					itemModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Video item: url goes to localpath, with thumbnail, total size, filetype 3, and the item
	 * marked read.
	 */
	private void createVideoMsgModel(String msgid, String sendtime,
			long createDate, String content, MessageModel messageModel,
			int fileType) {
		try {
			ArrayList<MessageItemModel> itemModels = new ArrayList<MessageItemModel>();
			MessageItemModel item = new MessageItemModel();
			createMsgModel(msgid, sendtime, createDate, messageModel, fileType,
					item);

			PushMessageVideo message = GsonUtil.parseMessage(content,
					PushMessageVideo.class);

			VideoInfo info = message.getContent();
			item.setLocalpath(info.getUrl());
			item.setThumbnail(info.getThumbnail());
			int duration = info.getDuration();
			// e.g. a duration of 45 becomes 45000, while 1000 or more is kept as it is.
			if(duration<1000)//时长小于1000时按秒处理，换算为毫秒
				duration = duration*1000;
			item.setDuration(duration);
			item.setTotalsize(info.getTotalsize());
			item.setFiletype(3);
			item.setIsread(1);
			itemModels.add(item);
			messageModel.setItemModels(itemModels);
			messageModel.setMsgType(fileType);
			MessageDao.getInstance(mContext).updateOrInsertMessageItems(
					itemModels);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * description 创建消息 item model
	 * @param msgid
	 *            消息id
	 * @param sendtime
	 *            服务端发送时间
	 * @param createDate
	 *            服务端创建时间
	 * @param messageModel
	 *            消息model
	 * @param fileType
	 *            消息类型
	 * @param item
	 *            消息item model
	 */
	private void createMsgModel(String msgid, String sendtime, long createDate,
			MessageModel messageModel, int fileType, MessageItemModel item) {
		// Fills the fields shared by every single-item message. Unlike news articles, the item
		// reuses msgid as both its own id and its parent id, at index 0.
		messageModel.setMsgId(msgid);
		messageModel.setOwnerId(ILoginService.getIntance().getLastUserId());
		messageModel.setCreatetime(new Date(createDate * 1000L));// 创建时间
		// 服务器返回的发送时间
		messageModel.setSendtime(DateUtils.dealString2Date(sendtime, formart));
		item.setMsgId(msgid);
		item.setParentId(msgid);
		item.setCreatetime(new Date(createDate * 1000L));
		item.setSendtime(DateUtils.dealString2Date(sendtime, formart));
		item.setOwnerId(ILoginService.getIntance().getLastUserId());
		item.setIndex(0);
		item.setMsgType(fileType);
	}

	private void showNotifcation(MessageModel messageModel) {
		// A model whose item list was never set (no article array, malformed JSON) is neither
		// listed nor notified: both read its items.
		if (messageModel.getItemModels() == null) {
			return;
		}
		// isInMain becomes true if any registered listener is the MainActivity. Every listener
		// receives the message with that flag.
		boolean isInMain = false;
		if (mMsgListeners != null) {
			for (INewsMSGListener mMsgListener : mMsgListeners) {
				if (mMsgListener instanceof MainActivity) {
					isInMain = true;
				}
			}

			for (INewsMSGListener mMsgListener : mMsgListeners) {
				mMsgListener.onTextMSG(messageModel, isInMain);
			}

		}
		if (mMsgNotifcationListener != null && !isInMain) {
			// This reads item 0 of the item list checked above.
			mMsgNotifcationListener.onMsgNotifcation(messageModel.getItemModels().get(0));
		}
	}

	/**
	 * Same flow as showNotifcation, but the notification callback also gets the running offline
	 * total.
	 */
	private void showNotifcationOffline(MessageModel messageModel, int size) {
		if (messageModel.getItemModels() == null) {
			return;
		}
		boolean isInMain = false;
		if (mMsgListeners != null) {
			for (INewsMSGListener mMsgListener : mMsgListeners) {
				if (mMsgListener instanceof MainActivity) {
					isInMain = true;
				}
			}

			for (INewsMSGListener mMsgListener : mMsgListeners) {
				mMsgListener.onTextMSG(messageModel, isInMain);
			}

		}
		if (mMsgNotifcationListener != null && !isInMain) {
			mMsgNotifcationListener
					.onMsgNotifcationOffline(messageModel
							.getItemModels().get(0), size);
		}
	}

	/**
	 * description 处理语音消息
	 * @param packId
	 */
	private void parseVoice(long packId) {
		// Voice packet: the body is parsed into PushMessageAudio, with 3 as msgType.
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String createtime = jni_socket_api.GetCommand(packId, "createtime");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		long createDate = StringUtils.StringToLong(createtime);

		try {
			new String(jni_socket_api.GetCommand_GBK(packId, "url"), "gbk");
			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(msg)) {
				createVoiceMsgModel(msgid, sendtime, createDate, msg,
						messageModel, 3);
				showNotifcation(messageModel);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyPacket(msgtype, msgid);
		}
	}

	/**
	 * description 处理单人语音消息
	 * @param voice
	 * @param lastIndex
	 * @param index
	 * @param size
	 */
	private void parseVoice2(PlatMsgEntity voice, int lastIndex, int index, int size) {
		// Offline voice entry: shown only when it is the last entry of its packet.
		long createDate = StringUtils.StringToLong(voice.getCreatetime());
		try {
			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(voice.getMsg())) {
				createVoiceMsgModel(voice.getMsgid(), voice.getSendtime(),
						createDate, voice.getMsg(), messageModel,
						3);
				if (lastIndex == index) {
					messageModel.setCount(lastIndex + 1);
					showNotifcationOffline(messageModel, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Video packet: the body is parsed into PushMessageVideo, with 5 as msgType, then a reply is
	 * sent if reback is "1".
	 */
	private void parseVideo(long packId) {
		String msgid = jni_socket_api.GetCommand(packId, "msgid");
		String createtime = jni_socket_api.GetCommand(packId, "createtime");
		String sendtime = jni_socket_api.GetCommand(packId, "sendtime");
		long createDate = StringUtils.StringToLong(createtime);

		try {
			new String(jni_socket_api.GetCommand_GBK(packId, "url"), "gbk");
			new String(jni_socket_api.GetCommand_GBK(packId, "title"), "gbk");
			new String(jni_socket_api.GetCommand_GBK(packId, "description"),
					"gbk");

			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(msg)) {
				createVideoMsgModel(msgid, sendtime, createDate, msg,
						messageModel, 5);
				showNotifcation(messageModel);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 是否需要回复
		String reback = jni_socket_api.GetCommand(packId, "reback");
		if (reback.equals("1")) {
			PFCSocket.getInstance(mContext).replyPacket(msgtype, msgid);
		}
	}

	/**
	 * Offline video entry, built like parseVideo and shown only when it is the last entry of its
	 * packet.
	 */
	private void parseVideo2(PlatMsgEntity video, int lastIndex, int index, int size) {
		long createDate = StringUtils.StringToLong(video.getCreatetime());

		try {
			MessageModel messageModel = new MessageModel();
			if (!TextUtils.isEmpty(video.getMsg())) {
				createVideoMsgModel(video.getMsgid(), video.getSendtime(),
						createDate, video.getMsg(), messageModel,
						5);
				if (lastIndex == index) {
					messageModel.setCount(lastIndex + 1);
					showNotifcationOffline(messageModel, size);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MessagePacket input is not processed; all parsing goes through the packId overload.
	 */
	@Override
	public void handleMessage(MessagePacket message) {

	}

	@Override
	public void setLogoListener(ILogoListener logoListener) {
		this.logoListener = logoListener;
	}

	public void setMenuLitener(IMenuLitener menuLitener) {
		this.menuLitener = menuLitener;
	}

	@Override
	public void setmMsgNotifcationListener(
			OnMsgNotifcationListener mMsgNotifcationListener) {
		this.mMsgNotifcationListener = mMsgNotifcationListener;
	}

	/**
	 * A listener already present is not added again, so it is notified once per message.
	 */
	@Override
	public void addNewsMSGListener(INewsMSGListener obj) {
		if (!mMsgListeners.contains(obj)) {
			mMsgListeners.add(obj);
		}
	}

	@Override
	public void removeNewsMSGListener(INewsMSGListener obj) {
		if (mMsgListeners.contains(obj)) {
			mMsgListeners.remove(obj);
		}
	}

}
