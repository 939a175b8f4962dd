/*
 * Sends a reply to an ad message, records the send state on the chat message in the local
 * database, and tells a callback when the server answers "success". doTask posts the request,
 * unwraps the reply string before parsing, and stores state 1. fail stores state 2 and passes the
 * error on.
 */
package com.jh.market.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.AdReplyReqDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class ReplyAdTask extends BaseTask {
	
	
	private ICallBack<String> callBack;
	private AdReplyReqDTO adReplyReqDTO;
	private AdReplyReqDTO reqResult = null;
	private ChatMsgEntity charMsgEntity;
	
	public final static  int TEXT = 1;// 文本
	public final static  int PIC  = 2 ; // 图片
	public final static  int VIDEO = 3; // 视频
	
	
	
	public ReplyAdTask(AdReplyReqDTO adReplyReqDTO , ChatMsgEntity charMsgEntity,
			ICallBack<String> iCallBack) {
		this.adReplyReqDTO = adReplyReqDTO;
		this.charMsgEntity = charMsgEntity;
		callBack = iCallBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			if (adReplyReqDTO != null) {
				String result = client.request(HttpUtils.getAdReplyURL(), GsonUtil.format(adReplyReqDTO));
				// 去掉首尾引号及转义符
				result = result.substring(1,result.length()-1);
				result = result.replaceAll("\\\\", "");
				reqResult = GsonUtil.parseMessage(result, AdReplyReqDTO.class);
				// State 1 is stored after any parsed reply, whatever its result value.
				charMsgEntity.setComMeg(1);
				AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(charMsgEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}
	
	@Override
	public void success() {
		super.success();
		// The result must equal "success", ignoring case. Any other result gives neither a success
		// nor a fail callback.
		if ((callBack != null) && (reqResult != null) && (reqResult.getResult() != null ) && (reqResult.getResult().equalsIgnoreCase("success"))) {
			callBack.success(reqResult.getResult());
		}
	}
	@Override
	public void fail(String string) {
		super.fail(string);
		// A null message skips the database update, but the callback is still told of the failure.
		if(charMsgEntity != null){
			charMsgEntity.setComMeg(2);
			AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(charMsgEntity);
		}
		if ((callBack != null)) {
			callBack.fail(string );
		}
	}
}
