/*
 * Sends a gold sub-ledger request, marks the related chat message as read in the local database,
 * and reports the number of gold coins granted to a callback. doTask performs the request and the
 * database update and keeps the parsed reply. success reads that reply afterwards. This class does
 * not override fail, so the callback never receives a failure from here.
 */
package com.jh.market.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.market.db.AdvertisiterDBOperator;
import com.jh.market.entity.GoldSubLedgerReqDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GoldSubLedgerTask extends BaseTask {

	/**
	 * Called only with a positive coin count.
	 */
	private ICallBack<Integer> callBack;
	private ReturnDTO reqResult;
	private String result;
	private GoldSubLedgerReqDTO goldSubLedgerReqDTO;
	private ChatMsgEntity charMsgEntity;
	
	
	public GoldSubLedgerTask(GoldSubLedgerReqDTO goldSubLedgerReqDTO, ICallBack<Integer> callBack
			, ChatMsgEntity charMsgEntity) {
		this.goldSubLedgerReqDTO = goldSubLedgerReqDTO;
		this.callBack = callBack;
		this.charMsgEntity = charMsgEntity;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			//抽红包
			JHHttpClient client = ContextDTO.getWebClient();
			// With no request DTO, no request is sent, reqResult stays null, and success calls
			// nothing.
			if (goldSubLedgerReqDTO != null) {
				result = client.request(HttpUtils.getGoldSubledgerURL(), GsonUtil.format(goldSubLedgerReqDTO));
				
				// The message is marked read and saved once a response arrives and before parsing,
				// so it stays marked even if parsing then throws.
				if(charMsgEntity != null){
					charMsgEntity.setRead(true);// 设置红包消息为已点击过
					AdvertisiterDBOperator.getInstance().updateChatMsgItemStatus(charMsgEntity);
				}
				reqResult = GsonUtil.parseMessage(result, ReturnDTO.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}
	
	@Override
	public void success() {
		super.success();
		if ((callBack != null) && (reqResult != null )) {
			int num = reqResult.getGoldNum();
			// A GoldNum of zero or less produces no callback at all.
			if(num > 0){
				callBack.success(num);
			}
		}
	}
	/**
	 * Shape of the server reply. Only GoldNum is read by this class.
	 */
	class ReturnDTO {
		private int GoldNum;//金币数
		private boolean IsSucess;
		private String  Message;//失败提示信息
		
		public int getGoldNum() {
			return GoldNum;
		}
		public void setGoldNum(int goldNum) {
			GoldNum = goldNum;
		}
		public boolean isIsSucess() {
			return IsSucess;
		}
		public void setIsSucess(boolean isSucess) {
			IsSucess = isSucess;
		}
		public String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		
	}
}
