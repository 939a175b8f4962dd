/*
 * Sends one chat message over the socket API and arms a 60-second main-thread timer that marks the
 * stored message failed unless something cancels it first. doTask picks a single or group send
 * from the chat type. It refuses a group send when the owner has no visible group with that chat
 * id. fail marks the entity failed, notifies listeners and cancels the timer. success cancels the
 * timer only for text messages, so other file types stay covered by it.
 */
package com.jh.ccp.dao.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.Constants;
import com.jh.ccp.bean.ChatEntity;
import com.jh.ccp.bean.GroupInfoDTO;
import com.jh.ccp.dao.ChatContentDao;
import com.jh.ccp.dao.GroupDao;
import com.jh.ccp.message.CCPMessageHandler;
import com.jh.ccp.message.protocol.CCPSocketApi;
import com.jh.ccp.utils.MessageUtils;
import com.jh.exception.JHException;

public class SendMessageTask extends BaseTask {
	private Context context;
	private ChatEntity entity;
	private static final int timeOut = 60*1000;
	private Handler handler = new Handler(Looper.getMainLooper());
	public SendMessageTask(ChatEntity entity, Context context) {
		this.context = context;
		this.entity = entity;
	}

	@Override
	public void doTask() throws JHException {
		try {
			String toUid = entity.getChatid();
			String guid = entity.getMessageid();
			
			CCPSocketApi ccpt = CCPSocketApi.getInstance(context);
			
			String json = MessageUtils.initMessageJson(entity);
			
				// Chat type 1 is sent one-to-one; every other value takes the group path.
				if (1==entity.getChattype()) {
					ccpt.sendSingleMessage(json,toUid,guid);
				}else{
					
					GroupInfoDTO group =GroupDao.getInstance(context).findVisibleGroup(entity.getOwnerid(), toUid);
					if (group == null) {
						throw new JHException("");
					}
					ccpt.sendGroupMessage(json, toUid,guid);
				}
			
			// The timer is posted only after a send call has returned without throwing.
			handler.postDelayed(timeoutRunnable, timeOut);
		} catch (Exception e) {
			throw new JHException(e);
		}

	}
	private Runnable timeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			String ownerid = CCPMessageHandler.getInstance().getCurrentUserId();
			ChatEntity newEntity = ChatContentDao.getInstance(context).getChatEntityToMsgId(ownerid, entity.getMessageid());
			// The message is reloaded by id so that a state already changed elsewhere is
			// respected; only a row still at isfail 0 is flipped to 1 and broadcast.
			if(newEntity !=null && newEntity.getIsfail()== 0){
				newEntity.setIsfail(1);
				CCPAppinit.getInstance(context).notifyData(newEntity);
			}
		}
	};

	@Override
	public void fail(String errorMessage) {
		entity.setIsfail(1);
		CCPAppinit.getInstance(context).notifyData(entity);
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void success() {
		if(entity.getFiletype() == Constants.MES_TEXT){
			handler.removeCallbacks(timeoutRunnable);
		}

	}

}
