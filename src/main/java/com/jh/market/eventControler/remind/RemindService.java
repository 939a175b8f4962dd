/*
 * Posts one RedPointEvent per fixed part id on the default event bus. Each event carries whether
 * the current user has new messages, along with an unread count of zero.
 */
package com.jh.market.eventControler.remind;

import com.jh.common.bean.ContextDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.eventControler.EventControler;
import com.jh.templateinterface.event.RedPointEvent;

/**
 * 模板界面创建时，按当前用户是否有新消息发送消息模块的红点事件
 */
public class RemindService {

	private static final String[] PART_IDS = { "revelations", "chatMessage", "contactmenu" };

	public void sentRedPoint() {
		boolean has = AdvertiseSetting.getInstance().hasNewMessage(ContextDTO.getCurrentUserId());
		for (String id : PART_IDS) {
			// A new event is built for each id because post hands the object to subscribers that
			// may run later on other threads.
			RedPointEvent event = new RedPointEvent("", 0);
			event.setId(id);
			event.setRedpoint(has);
			event.setNoReadCount(0);
			EventControler.getDefault().post(event);
		}
	}
}
