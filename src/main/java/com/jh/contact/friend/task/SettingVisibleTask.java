/*
 * Saves visibility settings for a user. The constructor wraps the given UserAccessDTO in a
 * SettingVisibleReqDto. doTask posts it as JSON and parses the reply into returnDto. success
 * reports true only when a reply parsed with IsSuccess set, and otherwise calls
 * callBack.fail(null); the string Content in the reply is not read.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.model.UserAccessDTO;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.friend.model.UserDefineDTO;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.List;

public class SettingVisibleTask extends BaseTask {

	private String result;
	private ReturnDto returnDto;
	private ICallBack<Boolean> callBack;
    private SettingVisibleReqDto reqDto;
    
	public SettingVisibleTask(UserAccessDTO uAccessDTO,ICallBack<Boolean> callback){
		reqDto = new SettingVisibleReqDto();
		reqDto.setuAccess(uAccessDTO);
		
		this.callBack = callback;
	}
	
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getSettingVisibleURL(),GsonUtil.format(reqDto));
			returnDto = GsonUtil.parseMessage(result, ReturnDto.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			
			throw new JHException("get SettingVisible fail");
		}
		
	}
	
	@Override
	public void success() {
		super.success();
		// Inside this branch isSuccess() is known to be true, so the callback only ever receives
		// true, and a refused or unparsed reply goes to fail instead.
		if(returnDto != null&& returnDto.isSuccess()==true){
			callBack.success(returnDto.isSuccess());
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
	 * Serialises as an object with a single uAccess member holding the UserAccessDTO.
	 */
	class SettingVisibleReqDto{
		private UserAccessDTO uAccess;

		public UserAccessDTO getuAccess() {
			return uAccess;
		}

		public void setuAccess(UserAccessDTO uAccess) {
			this.uAccess = uAccess;
		}

	}
	/**
	 * Reply shape for this call; success reads only IsSuccess.
	 */
	public class ReturnDto
	{
		private String Code;
		private Date Data;
		private String Detail;
		private boolean IsSuccess;
		private String Message;
		private String Content;
		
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
		public String getContent()
		{
			return Content;
		}
		public void setContent(String content)
		{
			Content = content;
		}
		
		/**
		 * Pairs a user's basic info with a list of UserDefineDTO properties. Because it is an
		 * inner class of ReturnDto, each instance needs an enclosing ReturnDto.
		 */
		class UserPropertyDTO{
			
			private UserBasicDTO UserInfo;
			private List<UserDefineDTO> UserPro;
			public UserBasicDTO getUserInfo() {
				return UserInfo;
			}
			public void setUserInfo(UserBasicDTO userInfo) {
				UserInfo = userInfo;
			}
			public List<UserDefineDTO> getUserPro() {
				return UserPro;
			}
			public void setUserPro(List<UserDefineDTO> userPro) {
				UserPro = userPro;
			}
			
		}
		
	}
	


}
