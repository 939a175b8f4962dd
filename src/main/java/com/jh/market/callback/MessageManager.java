package com.jh.market.callback;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.CCCommonUtils;
import com.jh.contact.util.NotificationUtilAdviews;
import com.jh.market.db.AdvertisiterDBOperator;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 消息管理类，该类作为事件通知角色
 *
 *
 */
public class MessageManager implements AdvertiseMessageHandler {

	/**
	 * 消息管理类
	 */
	private static MessageManager instance = new MessageManager();
	/**
	 * 消息处理集合
	 */
	private Set<AdvertiseMessageHandler> handlers = new LinkedHashSet<AdvertiseMessageHandler>();
	/**
	 * 默认处理者
	 */
	private AdvertiseMessageHandler defHandler = new AdvertiseMessageHandler() {
		// The default handler only shows a notification; hasMessage never calls it.
		public boolean hasMessage(AdvertiseMessageDto dto) {
			NotificationUtilAdviews.getInstance().showNotification(dto);
			return true;
		}
	};
	private AdvertiseSetting setting;
	private Context context;

	private MessageManager() {
		context = AppSystem.getInstance().getContext();
		setting = AdvertiseSetting.getInstance();
	}

	/**
	 * 添加处理者，该消息处理者能够接收到该管理者接收到的消息。
	 *
	 * @param messageHandler
	 */
	public void addHandler(AdvertiseMessageHandler messageHandler) {
		// Handlers are kept in a LinkedHashSet, so adding the same handler twice has no effect and
		// dispatch follows insertion order.
		handlers.add(messageHandler);
	}

	/**
	 * 移除消息处理者
	 *
	 * @param messageHandler
	 */
	public void removeHandler(AdvertiseMessageHandler messageHandler) {
		handlers.remove(messageHandler);
	}

	/**
	 * 调用这个方法，可以分发消息到接收者集合
	 *
	 * @param dto
	 */
	public boolean hasMessage(AdvertiseMessageDto dto) {
		// 1、判断是否有该条消息
		 boolean has = ContactDetailHelper.getInstance().hasMessage(ContextDTO.getCurrentUserId(), dto.getMsgid());
		// 2、如果不存在，则存入数据库。
		if (!has) {
			// 如果当前消息没有时间，就当做最新的时间
			if (dto.getDate() == null) {
				// A message with no date is stamped with the time of arrival, so it sorts as the
				// newest.
				dto.setDate(new Date());
			}
			dto.setSceneType("20e19515-81a9-4e43-9c62-5fb3dd4e3895");
			// 设置消息状态，表示可以看到消息
			dto.setStatus(1);
			// 将消息存储到数据库
			AdvertisiterDBOperator.getInstance().insertAdvertMessage(dto);
			// 设置需要私信列表需要刷新
			setting.setListRefresh(ContextDTO.getCurrentUserId());
			// 发送系统消息通知
			if (CCCommonUtils.isShowNotification(context)) {
				NotificationUtilAdviews.getInstance().showNotification(dto);
			}
			// 分发消息
			for (AdvertiseMessageHandler observer : handlers) {
				observer.hasMessage(dto);
			}
			return true;
		}
		// Both paths return true, so the caller cannot tell a new message from a duplicate.
		return true;
	}

	public static MessageManager getInstance() {
		return instance;
	}
}
