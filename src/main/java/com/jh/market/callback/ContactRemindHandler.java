package com.jh.market.callback;

import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.AdvertiseMessageDto;
import com.jh.contact.service.AdvertiseMessageHandler;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.eventControler.EventControler;
import com.jh.publicContactinterface.callback.IContactRemindCallback;
import com.jh.publicContactinterface.callback.MessageObserver;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.templateinterface.event.RedPointEvent;

import java.util.List;

//广告消息处理类,外部可以调用该方法实现回调
public class ContactRemindHandler implements AdvertiseMessageHandler,
		MessageObserver {
	private static ContactRemindHandler instance = new ContactRemindHandler();
	private IContactRemindCallback callback;
	private AdvertiseSetting setting;

	private ContactRemindHandler() {
		setting = AdvertiseSetting.getInstance();
	}

	public static ContactRemindHandler getInstance() {
		return instance;
	}

	public void setCallback(IContactRemindCallback callback) {
		this.callback = callback;
	}

	public IContactRemindCallback getCallback() {
		return callback;
	}


	/**
	 * Both callbacks mark the current user as having a new message only when a callback is set,
	 * but they always post the red points and always return false.
	 */
	@Override
	public boolean onMessage(List<MessageBody> dto) {
		if (callback != null) {
			setting.setHasNewMessage(ContextDTO.getCurrentUserId(), true);
			callback.hasNewMessage(0);
		}
		sentRedPoint();
		return false;
	}

	@Override
	public boolean hasMessage(AdvertiseMessageDto dto) {
		if (callback != null) {
			setting.setHasNewMessage(ContextDTO.getCurrentUserId(), true);
			callback.hasNewMessage(0);
		}
		sentRedPoint();
		return false;
	}

	/**
	 * Three red-point events are posted, for "revelations", "chatMessage" and "contactmenu". Each
	 * has an unread count of 0 with the red point switched on, so a dot is shown without a number.
	 */
	private void sentRedPoint() {
		RedPointEvent e = new RedPointEvent("", 0);
		e.setId("revelations");
		e.setRedpoint(true);
		e.setNoReadCount(0);
		EventControler.getDefault().post(e);
		RedPointEvent e2 = new RedPointEvent("", 0);
		e2.setId("chatMessage");
		e2.setRedpoint(true);
		e2.setNoReadCount(0);
		EventControler.getDefault().post(e2);
		RedPointEvent event = new RedPointEvent("", 0);
		event.setNoReadCount(0);
		event.setRedpoint(true);
		event.setId("contactmenu");
		EventControler.getDefault().post(event);
	}
}
