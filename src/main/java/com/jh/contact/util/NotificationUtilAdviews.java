/*
 * Turns incoming chat pushes into one status-bar notification whose tap target depends on the mix
 * of messages not yet cleared. A MessageBody arrives through the main-looper handler or the list
 * overload, is converted to an AdvertiseMessageDto, and is passed to showNotification(dto). That
 * method lazily builds shared state in init(), applies per-user or per-square sound and vibration
 * settings, records the message, works out a mode in intoType and builds the click Intent for that
 * mode. Every post and cancel uses one fixed notification id, so each message replaces the
 * previous notification. cancelNotification empties the list and resets intoType to -1, so the
 * next message picks its mode from scratch.
 */
package com.jh.contact.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.broadcast.RedPacketReceiver;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.SceneDBHelper;
import com.jh.publicContactinterface.model.MessageBody;
import com.pelmedor.commonlib.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推送通知通用类
 */
public class NotificationUtilAdviews {

	/**
	 * Fallback title when a chat or notice has no sender name; used by modes 1, 6, 9 and 10.
	 */
	private static final String DEFAULT_NAME = "手机网友";
	/**
	 * Messages gathered since the last cancelNotification; its size becomes N in the "您有N条新消息"
	 * summary. It stays null until init(), which uses that null as its first-use marker.
	 */
	private List<AdvertiseMessageDto> list;

	/**
	 * Eager singleton, so every caller shares the list, the mode and the one Notification object.
	 */
	private static NotificationUtilAdviews instance = new NotificationUtilAdviews();
	private static final AdvertiseSetting setting = AdvertiseSetting
			.getInstance();

	/**
	 * Single id for every notify and cancel call, so at most one notification from this class is
	 * visible at a time; a layout resource id is reused as the number.
	 */
	private static int notificationID = R.layout.cc_contactdetailview;

	/**
	 * Created once in init() and reused for every post and cancel.
	 */
	private NotificationManager mNotificationManager;

	/**
	 * mIntent and mPendingIntent are rebuilt for each message; mNotification is built once and
	 * mutated in place for every post.
	 */
	private Intent mIntent;
	private PendingIntent mPendingIntent;
	private Notification mNotification;

	/**
	 * Last applied alert settings; showNotification overwrites both before each call to
	 * changeNotificationInfo.
	 */
	private boolean soundEnable = true;
	private boolean VibrateEnable = true;

	public static NotificationUtilAdviews getInstance() {
		return instance;
	}

	/**
	 * Captured once, when the static instance is constructed as the class loads.
	 */
	private Context mContext = AppSystem.getInstance().getContext();

	/**
	 * Static, so the home class from setting.getHomePaper() is looked up at most once
	 * successfully.
	 */
	private static Class<?> marketMainActivity = null;
	/**
	 * Filled from setting.getMsgHomePaper() the first time mode 6 runs, then reused.
	 */
	private String mainContactActivity;

	/**
	 * These names are resolved with Class.forName at click-intent build time; a failed lookup only
	 * prints the exception and leaves the intent without a target class.
	 */
	private String adListActivity = "com.jh.market.contact.activity.AdvertisiterListActivity";
	private String adChatActivity = "com.jh.market.contact.activity.AdvertisiterChatActivity";
	private String contactDetailActivity = "com.jh.contact.ContactDetailActivity";

	private String friendNoticeActivity = "com.jh.market.friends.activity.FriendsNoticeMessageActivity";

	private String groupNoticeActivity = "com.jh.contact.group.notice.GroupNoticeMessageListActivity";
	/**
	 * Click mode shared across messages: -1 undecided, 1 other chat, 2 group, 3 and 8 the fixed
	 * scene's chats, 4 and 7 that scene's list, 5 system, 6 message home, 9 friend notices, 10
	 * group notices. Only cancelNotification resets it.
	 */
	private int intoType = -1;

	/**
	 * 处理通知业务的handler
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// Runs on the main thread; msg.obj must be a MessageBody or the cast throws.
		public void handleMessage(Message msg) {
			showNotification(messageBody2AdvertiseMessageDto((MessageBody) msg.obj));
		}
	};

	/**
	 * Time of the last cancel before a re-post; starting at 0 makes the first message always
	 * cancel first.
	 */
	private long durationTime = 0;

	/**
	 * 弹出推送消息
	 */
	public void showNotification(AdvertiseMessageDto dto) {
		// Must run first: the list, the manager and the notification used below are created there.
		init();

		// 设置appId
		if (TextUtils.isEmpty(dto.getUserAppid())) {
			dto.setUserAppid(AppSystem.getInstance().getAppId());
		}

		// Messages with a square id read that square's sound and vibration settings for the
		// current user; all others read the user's global settings.
		if (!TextUtils.isEmpty(dto.getSquareId())) {
			soundEnable = setting.isSquareNotifySound(
					ContextDTO.getCurrentUserId(), dto.getSquareId());
			VibrateEnable = setting.isSquareNotifyVibrate(
					ContextDTO.getCurrentUserId(), dto.getSquareId());
		} else {
			soundEnable = setting.isNotifySound(ContextDTO.getCurrentUserId());
			VibrateEnable = setting
					.isNotifyVibrate(ContextDTO.getCurrentUserId());
		}
		changeNotificationInfo(soundEnable, VibrateEnable);

		// 根据设置状态决定是否显示点击通知
		if (setting.isNotifyShow(ContextDTO.getCurrentUserId())) {
			// Only messages passing the square show check join the list, but the current dto still
			// drives the mode, title and intent below.
			if (setting.isSquareNotifyShow(ContextDTO.getCurrentUserId(),
					dto.getSquareId())) {
				list.add(dto);
			}

			// Throttles cancel-before-repost to once per 5000 ms. With FLAG_ONLY_ALERT_ONCE an
			// update to a showing notification is silent, so a fresh cancel lets it alert again.
			// Example: cancel at 10 s; a message at 13 s updates silently; one at 16 s cancels
			// again and moves the mark to 16 s.
			if (System.currentTimeMillis() - durationTime >= 5000) {
				mNotificationManager.cancel(notificationID);
				durationTime = System.currentTimeMillis();
			}

			String name = dto.getUserName();

			// 客服身份的消息使用场景名称
			if (dto.getUserStatus() == 1) {
				String sceneName = SceneDBHelper.getInstance()
						.querySceneName(dto.getSceneType());
				if (TextUtils.isEmpty(sceneName)) {
					name = "客服";
				} else {
					name = sceneName;
				}
			}

			// 根据待通知的消息列表确定点击通知后的跳转类型
			for (AdvertiseMessageDto advertiseMessageDto : list) {
				if (intoType == -1) {
					String squareId = dto.getSquareId();
					if (!TextUtils.isEmpty(squareId)) {
						intoType = 2; // 群聊
					} else {
						// A fixed scene-type string; within it type 20 selects mode 8 and any
						// other type mode 3.
						if ("20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
							if (dto.getType() == 20) {
								intoType = 8;
							} else {
								intoType = 3; // 单个用户聊天
							}
						} else if ("system_msg".equals(dto
								.getSceneType())) {
							intoType = 5; // 系统用户聊天
						} else if ("friend_notice_message".equals(dto
								.getSceneType())) {
							intoType = 9; // 好友动态
						} else if ("group_notice_message".equals(dto
								.getSceneType())) {
							intoType = 10; // 群动态
						} else {
							intoType = 1; // 其它用户聊天
						}
					}
				} else if (intoType == 1) {
					String userAppid = dto.getUserAppid();
					String fromid = dto.getFromid();
					String sceneType = dto.getSceneType();
					if (TextUtils.isEmpty(sceneType)
							|| !sceneType.equals(advertiseMessageDto
									.getSceneType())
							|| !userAppid.equals(advertiseMessageDto
									.getUserAppid())
							|| !fromid.equals(advertiseMessageDto.getFromid())) {
						intoType = 6;
						break;
					}
				} else if (intoType == 2) {
					String squareId = dto.getSquareId();
					if (TextUtils.isEmpty(squareId)
							|| !squareId.equals(advertiseMessageDto
									.getSquareId())) {
						intoType = 6;
						break;
					}
				} else if (intoType == 3 || intoType == 8) {
					if (!"20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
						intoType = 6;
						break;
					}

					if (dto.getUserStatus() != advertiseMessageDto
							.getUserStatus()) {
						intoType = 6;
						break;
					} else {
						if (!dto.getFromid().equals(
								advertiseMessageDto.getFromid())) {
							if (dto.getUserStatus() == 1) {
								String toADUserId = dto.getToADUserId();
								if (toADUserId != null
										&& !toADUserId
												.equals(advertiseMessageDto
														.getToADUserId())) {
									intoType = 7;
								}
							} else if (dto.getUserStatus() == 0) {
								intoType = 4;
							}
						}
					}
				} else if (intoType == 4) {
					if (!"20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
						intoType = 6;
						break;
					}

					if (dto.getUserStatus() != advertiseMessageDto
							.getUserStatus()) {
						intoType = 6;
						break;
					}
				} else if (intoType == 5) {
					if (!"system_msg".equals(dto.getSceneType())) {
						intoType = 6;
						break;
					}
				} else if (intoType == 6) {
					break;
				} else if (intoType == 7) {
					if (!"20e19515-81a9-4e43-9c62-5fb3dd4e3895".equals(dto.getSceneType())) {
						intoType = 6;
						break;
					}

					if (dto.getUserStatus() != advertiseMessageDto
							.getUserStatus()) {
						intoType = 6;
						break;
					}
				} else if (intoType == 9) {
					if (!"friend_notice_message".equals(dto
							.getSceneType())) {
						intoType = 6;
						break;
					}
				} else if (intoType == 10) {
					if (!"group_notice_message".equals(dto
							.getSceneType())) {
						intoType = 6;
						break;
					}
				}
			}

			// Defaults; most cases below replace the content and some replace the title.
			String shortContent = "";
			String title = name;

			// Counts only messages that passed the square show check, so it can be 0 when this dto
			// was not added.
			int numberMessage = list.size();

			ContactDTO contactDTO = new ContactDTO();
			// Each case builds mIntent, title and content. Most show the count summary when more
			// than one message is pending and setSingleContactNotify(dto) otherwise.
			switch (intoType) {
			// 其它用户聊天模式
			case 1:
				mIntent = new Intent();

				// Status 1 passes the scene name and to_user_status 1 instead of the sender's
				// name.
				if (dto.getUserStatus() == 1) {
					contactDTO.setSceneName(SceneDBHelper.getInstance()
							.querySceneName(dto.getSceneType()));
					mIntent.putExtra("to_user_status", 1);
				} else {
					contactDTO.setName(dto.getUserName());
				}
				contactDTO.setUrl(dto.getIconPath());
				contactDTO.setUserid((dto.getFromid()));
				contactDTO.setMsgId(dto.getMsgid());
				contactDTO.setSceneType(dto.getSceneType());
				contactDTO.setUserAppId(dto.getUserAppid());

				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("fromType", 1);
				mIntent.putExtra("scene_type", dto.getSceneType());
				mIntent.putExtra("ContactDTO", contactDTO);

				try {
					Class<?> clazz = Class.forName(contactDetailActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				title = name;
				if (TextUtils.isEmpty(title)) {
					title = DEFAULT_NAME;
				}
				break;

			// 群聊模式
			case 2:
				String squareName = dto.getSquareName();
				// Only null becomes "群聊"; an empty square name is kept.
				if (squareName == null) {
					squareName = "群聊";
				}
				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("scene_type", dto.getSceneType());
				mIntent.setAction("com.jh.notify.contactdetail");
				// True when the message carries a square app id; passed to the detail screen with
				// the square id and name.
				boolean isSpecialAppSquare = !TextUtils.isEmpty(dto
						.getSquareAppId());
				mIntent.putExtra("squareid", dto.getSquareId());
				mIntent.putExtra("isSpecialAppSquare", isSpecialAppSquare);
				mIntent.putExtra("squareName", squareName);
				mIntent.putExtra("fromType", 1);
				try {
					Class<?> clazz = Class.forName(contactDetailActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
				title = squareName;

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				break;

			// 广告聊天模式
			case 3:
				contactDTO = new ContactDTO();
				contactDTO.setName((dto.getUserName()));
				contactDTO.setUrl((dto.getIconPath()));
				contactDTO.setUserid((dto.getFromid()));
				contactDTO.setMsgId(dto.getMsgid());
				contactDTO.setSceneType(dto.getSceneType());
				contactDTO.setUserAppId(dto.getUserAppid());
				contactDTO.setToADUserId(dto.getToADUserId());

				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("scene_type", dto.getSceneType());
				mIntent.putExtra("fromType", 1);
				mIntent.putExtra("ContactDTO", contactDTO);
				mIntent.putExtra("user_status", dto.getUserStatus());
				try {
					Class<?> clazz = Class.forName(adChatActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				title = (name);
				if (TextUtils.isEmpty(title)) {
					// Default title for this scene when the sender has no name.
					title = "红包";
				}
				break;

			case 4:
				// Always shows the summary with the pending count, even for one message, and opens
				// the list screen with user_status 0.
				title = "新消息";
				shortContent = new StringBuilder("您有").append(numberMessage)
						.append("条新消息").toString();
				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("user_status", 0);
				try {
					Class<?> clazz = Class.forName(adListActivity);
					mIntent.setClass(mContext, clazz);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("scene_type", "20e19515-81a9-4e43-9c62-5fb3dd4e3895");
					mIntent.putExtra("scene_name", "红包");
					mIntent.putExtra("fromType", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// 系统消息
			case 5:
				contactDTO = new ContactDTO();
				// Fixed system contact, so the click opens the system chat regardless of sender.
				contactDTO.setUserid("system_msg");
				contactDTO.setName("系统消息");
				contactDTO.setUrl((dto.getIconPath()));
				contactDTO.setSceneType("system_msg");
				contactDTO.setUserAppId(dto.getUserAppid());

				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("scene_type", dto.getSceneType());
				mIntent.putExtra("fromType", 1);
				mIntent.putExtra("ContactDTO", contactDTO);
				try {
					Class<?> clazz = Class.forName(contactDetailActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}

				title = "系统消息";
				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				break;

			case 6:
				try {
					mIntent = new Intent();
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// The message home class name comes from settings and is cached in
					// mainContactActivity after the first use.
					if (TextUtils.isEmpty(mainContactActivity)) {
						mainContactActivity = setting.getMsgHomePaper();
					}
					Class<?> clazz = Class.forName(mainContactActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
					// Several messages give a generic title; a single one keeps the sender name or
					// DEFAULT_NAME.
					title = "新消息";
				} else {
					shortContent = setSingleContactNotify(dto);
				}

				if (TextUtils.isEmpty(title)) {
					title = DEFAULT_NAME;
				}
				break;

			case 7:
				// Same as mode 4 but with user_status 1 and a different scene name for the list
				// screen.
				title = "新消息";
				shortContent = new StringBuilder("您有").append(numberMessage)
						.append("条新消息").toString();
				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("user_status", 1);
				try {
					Class<?> clazz = Class.forName(adListActivity);
					mIntent.setClass(mContext, clazz);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mIntent.putExtra("scene_type", "20e19515-81a9-4e43-9c62-5fb3dd4e3895");
					mIntent.putExtra("scene_name", "红包助手");
					mIntent.putExtra("fromType", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 8:
				// This intent is not launched directly; the block after the switch wraps it in a
				// broadcast.
				mIntent = StartActivityUtils.getInstance()
						.getStartRedPacketInstent(dto.getFromid(), "notice");

				title = name;
				if (TextUtils.isEmpty(title)) {
					title = "您有一个大红包";
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
					title = "新消息";
				} else {
					// A single message shows the raw body instead of setSingleContactNotify; a
					// null body becomes "" before posting.
					shortContent = dto.getReceiveMsgbody();
				}
				break;

			case 9:

				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				mIntent.putExtra("fromType", 1);
				mIntent.putExtra("scene_type", dto.getSceneType());

				try {
					Class<?> clazz = Class.forName(friendNoticeActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// title holds the resolved name here; only an empty one falls back.
				if (TextUtils.isEmpty(title)) {
					title = DEFAULT_NAME;
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				break;

			case 10:
				mIntent = new Intent();
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mIntent.putExtra("fromType", 1);
				mIntent.putExtra("scene_type", dto.getSceneType());

				try {
					Class<?> clazz = Class.forName(groupNoticeActivity);
					mIntent.setClass(mContext, clazz);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(title)) {
					title = DEFAULT_NAME;
				}

				if (numberMessage > 1) {
					shortContent = new StringBuilder("您有").append(numberMessage)
							.append("条新消息").toString();
				} else {
					shortContent = setSingleContactNotify(dto);
				}
				break;
			default:
				// Reached only with -1, when the list is empty and no mode was ever chosen;
				// mIntent then keeps its previous value.
				break;
			}

			// init() makes mIntent non-null, so this skips posting only when case 8's builder
			// returns null.
			if (mIntent != null) {
				// Mode 8 clicks go to RedPacketReceiver with the activity intent and a session
				// record as extras, so the receiver decides how to start the screen.
				if (intoType == 8) {
					try {
						Intent intent2 = new Intent(mContext,
								RedPacketReceiver.class);
						intent2.setAction("com.jh.NOTIFY_CLICK_BROADCAST");
						intent2.putExtra("start_red_packet", mIntent);

						NewlyContactsDto newlyContactsDto = new NewlyContactsDto();
						newlyContactsDto
								.setLoginUserId(dto.getLoginUserId());
						newlyContactsDto.setOthersideuserid(dto.getFromid());
						newlyContactsDto.setUserStatus(dto.getUserStatus());
						newlyContactsDto
								.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
						newlyContactsDto.setDate(dto.getDate());
						intent2.putExtra("session", newlyContactsDto);

						mPendingIntent = PendingIntent.getBroadcast(mContext,
								0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Request code 0 with FLAG_UPDATE_CURRENT, so a matching earlier pending
					// intent is reused with the new extras.
					mPendingIntent = PendingIntent.getActivity(mContext, 0,
							mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}

				mNotification.when = System.currentTimeMillis();

				if (shortContent == null) {
					shortContent = "";
				}
				mNotification.tickerText = shortContent;
				mNotification.setLatestEventInfo(mContext, title, shortContent,
						mPendingIntent);
				// Square messages post only when that square's show switch is on; other messages
				// always post.
				if (!TextUtils.isEmpty(dto.getSquareId())) {
					if (setting.isSquareNotifyShow(
							ContextDTO.getCurrentUserId(), dto.getSquareId())) {
						mNotificationManager.notify(notificationID,
								mNotification);
					}
				} else {
					mNotificationManager.notify(notificationID, mNotification);
				}
			}
		} else {
			// Empties the list, resets the mode and removes the notification; init() has run, so
			// list is non-null here.
			getInstance().cancelNotification();
		}
	}

	/**
	 * 单个朋友消息的显示
	 * 
	 * @param messageEntity
	 */
	private String setSingleContactNotify(AdvertiseMessageDto messageEntity) {
		String shortContent;
		// Type 2 gives "[语音]"; 3, 82 and 83 give "[图片]"; 84 gives "[名片]". Other types show the
		// body text, then the first content item's text, then "[图片]". Example: type 1, empty body,
		// content [{text:""}] gives "[图片]".
		if (messageEntity.getType() == 2) {
			shortContent = "[语音]";
		} else if (messageEntity.getType() == 3
				|| messageEntity.getType() == 82
				|| messageEntity.getType() == 83) {
			shortContent = "[图片]";
		} else {

			if (messageEntity.getType() == 84) {
				shortContent = "[名片]";
			} else {
				String receiveMsgbody = messageEntity.getReceiveMsgbody();
				if (!TextUtils.isEmpty(receiveMsgbody)) {
					shortContent = receiveMsgbody;
				} else {
					// With an empty body the first content item is read; a missing or empty
					// content list shows an empty text.
					if (messageEntity.getContent() == null
							|| messageEntity.getContent().isEmpty()) {
						return "";
					}
					AdvertiseMessageDto.MessageDetal messageDetal = messageEntity
							.getContent().get(0);
					if (!TextUtils.isEmpty(messageDetal.getText())) {
						shortContent = messageDetal.getText();
					} else {
						shortContent = "[图片]";
					}
				}
			}
		}
		return shortContent;
	}

	/**
	 * 弹出推送消息
	 * 
	 * @param entities
	 */
	public void showNotification(List<MessageBody> entities) {
		// Messages are handled in order, each re-running the mode logic; the notification left
		// showing reflects the last one.
		for (MessageBody messageBody : entities) {
			AdvertiseMessageDto messageEntity = messageBody2AdvertiseMessageDto(messageBody);
			showNotification(messageEntity);
		}
	}

	/**
	 * Copies the push fields one by one; source becomes userStatus, id becomes toADUserId, and the
	 * login user id comes from the current session.
	 */
	private AdvertiseMessageDto messageBody2AdvertiseMessageDto(
			MessageBody messageBody) {
		AdvertiseMessageDto messageEntity = new AdvertiseMessageDto();
		messageEntity.setType(messageBody.getType());
		messageEntity.setFromid(messageBody.getFromid());
		messageEntity.setSquareId(messageBody.getSquareId());
		messageEntity.setSquareAppId(messageBody.getSquareAppid());
		messageEntity.setReceiveMsgbody(messageBody.getMessage());
		messageEntity.setUserName(messageBody.getUserName());
		messageEntity.setIconPath(messageBody.getIconPath());
		messageEntity.setMsgid(messageBody.getMsgId());
		messageEntity.setSoundtime(messageBody.getSoundtime());

		// 设置时间
		long dateTime = messageBody.getDate();
		Date date = new Date();
		// A date of 0 or less keeps the current time; e.g. 0 gives now and 1700 gives 1700 ms
		// after the epoch.
		if (dateTime > 0) {
			date = new Date(dateTime);
		}
		messageEntity.setDate(date);
		messageEntity.setSceneType(messageBody.getSceneType());

		// 设置appID
		messageEntity.setUserAppid(messageBody.getUserAppid());
		messageEntity.setSquareName(messageBody.getSquareName());
		messageEntity.setUserStatus(messageBody.getSource());
		messageEntity.setToADUserId(messageBody.getId());
		messageEntity.setLoginUserId(ContextDTO.getCurrentUserId());
		return messageEntity;
	}

	/**
	 * 初始化通知
	 */
	private void init() {
		if (list == null) {
			list = new ArrayList<AdvertiseMessageDto>();

			mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Default click intent to the home class, flagged from_notice; each posted message
			// replaces it with its own intent.
			mIntent = new Intent();
			// The home class is resolved once across instances; if the lookup fails it stays null
			// and the intent is left without a class.
			if (marketMainActivity == null) {
				try {
					marketMainActivity = Class.forName(setting.getHomePaper());
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (marketMainActivity != null) {
				mIntent.setClass(mContext, marketMainActivity);
			}
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("from_notice", true);
			mPendingIntent = PendingIntent.getActivity(mContext, 0, mIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// Built once and reused; setNotificationIcon can later replace the icon.
			mNotification = new Notification();
			mNotification.icon = com.pelmedor.commonlib.R.drawable.ic_launcher;

			// Applies the field values, both true until the first message overrides them.
			changeNotificationInfo(soundEnable, VibrateEnable);

			// Together these make updates to a showing notification silent and remove it when
			// tapped.
			mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
	}

	/**
	 * True while at least one message is pending since the last cancel.
	 */
	public boolean isNotificationChatMsg() {
		return list != null && !list.isEmpty();
	}

	public List<AdvertiseMessageDto> getNotificationChatMsgList() {
		return list;
	}

	/**
	 * 隐藏 通知
	 */
	public void cancelNotification() {
		// Does nothing before init(), because the manager does not exist yet.
		if (list != null) {
			intoType = -1;
			list.clear();
			mNotificationManager.cancel(notificationID);
		}
	}

	/**
	 * init() must run first so the shared notification exists; the new icon applies to every later
	 * post.
	 */
	public void setNotificationIcon(int drawable) {
		init();
		mNotification.icon = drawable;
	}

	/**
	 * 设置通知
	 * 
	 * @param soundEnable
	 *            声音
	 * @param VibrateEnable
	 *            震动
	 */
	private void changeNotificationInfo(boolean soundEnable,
			boolean VibrateEnable) {
		// 设置手机震动和声音
		mNotification.defaults = 0;
		// defaults is zeroed first, so the off branches have nothing to clear. FLAG_SHOW_LIGHTS
		// and the LED values are never cleared here, so they stay on the shared notification once
		// set.
		if (soundEnable) {
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.defaults |= Notification.DEFAULT_LIGHTS;
			mNotification.ledARGB = Color.GREEN;
			// Green light blinking 1000 ms on and 1000 ms off.
			mNotification.ledOnMS = 1000; // 闪光时间，毫秒
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		} else {
			mNotification.defaults &= ~Notification.DEFAULT_SOUND;
			mNotification.defaults &= ~Notification.DEFAULT_LIGHTS;
		}
		if (VibrateEnable) {
			// Vibration is controlled separately from sound, so vibrate-only and sound-only are
			// both possible.
			mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		} else {
			mNotification.defaults &= ~Notification.DEFAULT_VIBRATE;
		}
	}
}
