/*
 * Fetches the current user's visibility settings as a list of UserDefineDTO. The constructor
 * builds the request from the application id and the current user id. doTask posts it as JSON and
 * parses the reply into returnDto. success passes returnDto's Content to the callback only when
 * the reply parsed and reports success, and otherwise calls callBack.fail(null).
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.model.UserDefineDTO;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.List;

public class GetVisibleSettingTask extends BaseTask {

	private String result;
	private ReturnDto returnDto;
	private ICallBack<List<UserDefineDTO>> callBack;
    private VisibleSettingReqDto settingReqDto;
    
    public GetVisibleSettingTask(ICallBack<List<UserDefineDTO>> callBack){
    	// The app id and user id are read once here, so a task created before a user change sends
    	// the earlier user's id.
    	settingReqDto = new VisibleSettingReqDto();
    	settingReqDto.setAppId(AppSystem.getInstance().getAppId());
    	settingReqDto.setUserId(ContextDTO.getCurrentUserId());
    	
    	
		this.callBack = callBack;
    	
    }
    
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getVisibleAttributeURL(), GsonUtil.format(settingReqDto));
			returnDto = GsonUtil.parseMessage(result, ReturnDto.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			
			throw new JHException("get visibleSetting fail");
		}
		
	}

	@Override
	public void success() {
		super.success();
		if(returnDto != null&& returnDto.isSuccess()==true){
			// Content is passed through without checking, so it may be null or empty even on
			// success.
			callBack.success(returnDto.getContent());
		}else{
			callBack.fail(null);
		}
	}

	@Override
	public void fail(String message) {
		super.fail(message);
		callBack.fail(null);
	}
	
	
	/**
	 * Request body whose userId and appId fields are serialised into the JSON sent to the server.
	 */
	class VisibleSettingReqDto{
		private String userId;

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

		private String appId;
		
	}
	/**
	 * Reply shape for this call: IsSuccess decides between success and fail, and Content carries
	 * the settings list.
	 */
	public class ReturnDto
	{
		private String Code;
		private Date Data;
		private String Detail;
		private boolean IsSuccess;
		private String Message;
		private List<UserDefineDTO> Content;
		
		public String getCode()
		{
			return Code;
		}
		public void setCode(String code)
		{
			Code = code;
		}
		public Date getData()
		{
			return Data;
		}
		public void setData(Date data)
		{
			Data = data;
		}
		public String getDetail()
		{
			return Detail;
		}
		public void setDetail(String detail)
		{
			Detail = detail;
		}
		public boolean isSuccess()
		{
			return IsSuccess;
		}
		public void setSuccess(boolean isSuccess)
		{
			IsSuccess = isSuccess;
		}
		public String getMessage()
		{
			return Message;
		}
		public void setMessage(String message)
		{
			Message = message;
		}
		public List<UserDefineDTO> getContent()
		{
			return Content;
		}
		public void setContent(List<UserDefineDTO> content)
		{
			Content = content;
		}
		
		
	}
	

}
