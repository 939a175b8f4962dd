/*
 * Connects the contact module to the app at start-up by registering message handlers, observers
 * and a local broadcast receiver, then fetching the topic list so the user joins squares. Shared
 * state lives in static fields: the advertise settings, one task executor for the topic and join
 * tasks, and the eagerly built instance. initContact runs the start-up routine before it stores
 * the optional message home page, and destoryContactHandler undoes the message registrations.
 */
package com.jh.market.util;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqTopicDTO;
import com.jh.contact.domain.ReturnTopicDTO;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.service.MessageControler;
import com.jh.contact.task.GetAllFromTopicTask;
import com.jh.contact.task.GetSceneTask;
import com.jh.contact.task.ICallBack;
import com.jh.contact.task.JoinSquareTask;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.DefaultSquareMsgObserver;
import com.jh.contact.util.GetUserStatusTaskUtil;
import com.jh.contact.util.MessageHandlerUtil;
import com.jh.contact.util.NetUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.contact.util.SquareMessageHandler;
import com.jh.market.broadcast.ContactReceiver;
import com.jh.market.callback.ContactRemindHandler;
import com.jh.market.callback.MessageManager;
import com.jh.market.callback.PrecisionMessageHandler;
import com.jh.market.callback.PushMessageHandler;
import com.jh.net.NetStatus;
import com.jh.publicContactinterface.ContactInitInterface;

import java.util.List;

public class ContactInitTool implements ContactInitInterface {
	private static final AdvertiseSetting setting = AdvertiseSetting
			.getInstance();
	/**
	 * One executor is shared by every topic fetch and square join, including the joins appended
	 * from inside the fetch callback.
	 */
	private static ConcurrenceExcutor mExcutor = new ConcurrenceExcutor(5);
	private static ContactInitTool instance = new ContactInitTool();

	private ContactInitTool() {

	}

	public static ContactInitTool getInstance() {
		return instance;
	}

	@Override
	public void initInApplicationOnCreate(Context mContext,
			Class<?> homePaperActivity, int icLauncher) {
		// Settings and stored chat states come first, then the handlers and observers, and the
		// topic fetch starts last, after every registration is in place.
		setting.setHomePaper(homePaperActivity);

		// 更新聊天信息
		ContactDetailHelper.getInstance().updateAllState();
		// 设置状态栏图标
		NotificationUtilAdviews.getInstance().setNotificationIcon(icLauncher);
		// 注册消息处理
		MessageHandlerUtil.getInstance().registerHandler(mContext);
		// 广场消息
		DefaultSquareMsgObserver squareMsgObserver = new DefaultSquareMsgObserver();
		SquareMessageHandler.getInstance().addObserver(squareMsgObserver);
		// 订阅精准推送消息
		PrecisionMessageHandler.getInstance().registerPrecisionMessage();
		// The scene list and user status are fetched only when the network is up at this moment;
		// this method does not retry them later.
		if (NetStatus.isNetworkAvailable(mContext)) {
			// 获取场景列表
			GetSceneTask.getScenes();
			GetUserStatusTaskUtil.getInstance().execute(null);
		}
		// 添加消息提醒
		MessageControler.getInstance().addObserver(
				ContactRemindHandler.getInstance());
		// With the line above, one remind handler instance is attached to four sources: the
		// message controller, the message manager, the square handler and the precision handler.
		MessageManager.getInstance().addHandler(
				ContactRemindHandler.getInstance());
		SquareMessageHandler.getInstance().addObserver(
				ContactRemindHandler.getInstance());
		PrecisionMessageHandler.getInstance().addObserver(
				ContactRemindHandler.getInstance());
		// 注册登录及联系人广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		// The single receiver listens for both the login action and the contact action through
		// this in-process broadcast manager.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jh.login.broadcast");
		filter.addAction("com.jh.CONTACT_BROADCAST_ACTION");
		localBroadcastManager.registerReceiver(ContactReceiver.getInstance(),
				filter);
		// 加入广场之前需要重新获取topiclist
		getTopicFromNetWork(mContext);
	}

	@Override
	public void initContact(Context mContext, Class<?> homePaper,
			Class<?> msgHomePaper, int icLauncher) {
		initInApplicationOnCreate(mContext, homePaper, icLauncher);
		// A null message home page leaves any value stored earlier untouched.
		if (msgHomePaper != null) {
			setting.setMsgHomePaper(msgHomePaper);
		}
	}

	/**
	 * 获取topic
	 */
	public void getTopicFromNetWork(Context context) {

		// Nothing is fetched when offline or when the current user id is empty, and in that case
		// the default square is not joined either.
		if (NetUtils.isNetworkConnected(context)) {
			final String userId = ContextDTO.getCurrentUserId();
			if (!TextUtils.isEmpty(userId)) {
				ReqTopicDTO reqDTO = new ReqTopicDTO();
				reqDTO.setAppId(AppSystem.getInstance().getAppId());
				mExcutor.appendTask(new GetAllFromTopicTask(reqDTO,
						new ICallBack<List<ReturnTopicDTO>>() {

							@Override
							public void success(List<ReturnTopicDTO> t) {
								// Each topic's icon is stored under its id. A topic is joined here
								// only if its id is non-empty, differs from the app id and the
								// user accepts its messages. Example: with app id "A" and accepted
								// topics "A" and "B", the loop joins only "B", and
								// joinDefaultSquare then joins "A" once.
								if (t != null && t.size() > 0) {
									for (ReturnTopicDTO topic : t) {
										String squareId = topic.getId();
										setting.setSquareHead(
												squareId, topic.getIcon());
										if (!AppSystem.getInstance().getAppId()
												.equals(squareId)
												&& !TextUtils
														.isEmpty(squareId)
												&& setting.isReceiveSquareMsg(
														userId, squareId)) {
											mExcutor.appendTask(new JoinSquareTask(
													userId, squareId, null));
										}
									}
								}
								joinDefaultSquare(userId);
							}

							@Override
							public void fail(List<ReturnTopicDTO> t) {
								// A failed fetch still joins the default square, so the app's own
								// square does not depend on the topic list.
								joinDefaultSquare(userId);
							}
						}));
			}
		}
	}

	private void joinDefaultSquare(String userId) {
		// The default square's id is the app id itself, and it is joined only if the user receives
		// messages for it.
		String squareId = AppSystem.getInstance().getAppId();
		// 关注默认的广场消息
		if (setting.isReceiveSquareMsg(userId, squareId)) {
			// 加入默认广场
			mExcutor.appendTask(new JoinSquareTask(userId, squareId, null));
		}
	}

	/**
	 * 销毁消息处理器
	 * 
	 * @param context
	 */
	@Override
	public void destoryContactHandler(Context context) {
		// 取消消息接收
		MessageHandlerUtil.getInstance().unregisterHandler(context);
		// 取消Push消息订阅
		PushMessageHandler.getInstance().unregisterPushMessage(context);
		// 取消广场消息订阅
		SquareMessageHandler.getInstance().unregeditSquareMessage();
		// 清空所有监听器
		SquareMessageHandler.getInstance().clearAllObserver();
		// 取消精准推送消息订阅
		PrecisionMessageHandler.getInstance().unregeditPrecisionMessage();
	}
}
