/*
 * Changes the remark the current user keeps for one friend. The constructor builds a
 * ModifyCommentReqDto from the app id, the current user id, the given friend id and the remark
 * text. doTask posts it as JSON and parses the reply into returnDto. success passes the reply's
 * IsSuccess flag to the callback whenever a reply was parsed, and calls fail(null) only when none
 * was.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.Date;

public class ModifyCommentTask extends BaseTask {
	
	private String result;
	private ReturnDto returnDto;
	private ICallBack<Boolean> callBack;
    private ModifyCommentReqDto modifyCommentReqDto;
    
	public ModifyCommentTask(String firendId,String comment,ICallBack<Boolean> callBack) {
		super();
		// These values are taken when the task is created, not when doTask runs.
		modifyCommentReqDto = new ModifyCommentReqDto();
		modifyCommentReqDto.setAppId(AppSystem.getInstance().getAppId());
		modifyCommentReqDto.setUserId(ContextDTO.getCurrentUserId());
		modifyCommentReqDto.setFirendId(firendId);
		modifyCommentReqDto.setRemark(comment);
		
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getModifyCommentURL(), GsonUtil.format(modifyCommentReqDto));
			returnDto = GsonUtil.parseMessage(result, ReturnDto.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			
			throw new JHException("");
		}
		
	}

	@Override
	public void success() {
		super.success();
		// A parsed reply always goes to callBack.success, so a server refusal arrives as a success
		// call. For example, a reply with IsSuccess false gives success(false), while a null parse
		// gives fail(null).
		if (returnDto != null) {
			callBack.success(returnDto.isSuccess());
		} else {
			callBack.fail(null);
		}
	}

	@Override
	public void fail(String message) {
		super.fail(message);
		callBack.fail(null);
	}

	/**
	 * Request body: firendId and remark are sent alongside userId and appId.
	 */
	class ModifyCommentReqDto {
		private String userId;
        
		private String firendId;
		private String remark;
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getAppId() {
			return appId;
		}
		public void setAppId(String appId) {
			this.appId = appId;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getFirendId() {
			return firendId;
		}
		public void setFirendId(String firendId) {
			this.firendId = firendId;
		}
		private String appId;

	}

	/**
	 * Reply shape. Here Content is a plain string, and success reads only IsSuccess.
	 */
	public class ReturnDto {
		private String Code;
		private Date Data;
		private String Detail;
		private boolean IsSuccess;
		private String Message;
		private String Content;
		public String getCode() {
			return Code;
		}
		public void setCode(String code) {
			Code = code;
		}
		public Date getData() {
			return Data;
		}
		public void setData(Date data) {
			Data = data;
		}
		public String getDetail() {
			return Detail;
		}
		public void setDetail(String detail) {
			Detail = detail;
		}
		public boolean isSuccess() {
			return IsSuccess;
		}
		public void setSuccess(boolean isSuccess) {
			IsSuccess = isSuccess;
		}
		public String getMessage() {
			return Message;
		}
		public void setMessage(String message) {
			Message = message;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}

	}

}
