/*
 * Holds a history-chat reply: status fields plus a list of raw entries, each with an id, a date
 * and a message string. getMessageBody parses each entry's message with GsonUtil into a
 * MessageBody and fills in its id, time and app id. It returns the results in reverse order.
 */
package com.jh.contact.domain;

import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReturnHistoryChat {
	private String Message;
	private boolean IsSuccess;
	private String Data;
	private String Code;
	private List<ReturnChat> Content;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	/**
	 * Returns null, not an empty list, when there are no entries.
	 */
	public List<MessageBody> getMessageBody() {
		if (this.Content == null || Content.size() <= 0) {
			return null;
		}
		List<MessageBody> list = new ArrayList<>();
	    // Starts at the current time. An entry without a date gets one millisecond less than the
	    // time given to the entry before it, so dates t, null, null become t, t-1, t-2, and an
	    // undated first entry gets now-1.
	    long time = new Date().getTime();
	    for (ReturnChat chat: this.Content) {
			Date date = chat.getMsgDate();
			String data = chat.getMsg();

			MessageBody body;
			try {
				body = GsonUtil.parseMessage(data, MessageBody.class);
				body.setMsgId(chat.getMsgId());
				if (date != null) {
					time = date.getTime();
				} else {
					time--;
				}
				body.setDate(time);
				// An empty app id is replaced with the running app's id.
				body.setUserAppid(TextUtils.isEmpty(body.getUserAppid()) ? AppSystem.getInstance().getAppId() : body.getUserAppid());
				// Inserting at index 0 reverses the input order in the result.
				list.add(0,body);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return list;
	}
	class ReturnChat{
		public String MsgId;
		public Date MsgDate;
		public String Msg;
		public String getMsgId() {
			return MsgId;
		}
		public void setMsgId(String msgId) {
			MsgId = msgId;
		}
		public Date getMsgDate() {
			return MsgDate;
		}
		public void setMsgDate(Date msgDate) {
			MsgDate = msgDate;
		}
		public String getMsg() {
			return Msg;
		}
		public void setMsg(String msg) {
			Msg = msg;
		}

	}

}
