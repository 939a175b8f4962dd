/*
 * Synchronises the contact list by posting a FriendListReqDto and parsing the reply into
 * ReturnDto, whose Content is a list of UserBasicDTO. doTask stores the raw reply in result and
 * the parsed object in returnDto. success then calls callBack.success only when returnDto exists
 * and its IsSuccess flag is true, and otherwise calls callBack.fail(null).
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.model.FriendListReqDto;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.Date;
import java.util.List;

/**
 * 
 * Task: 同步通讯录
 * 
 */
public class GetFriendsListTask extends BaseTask {

	private FriendListReqDto friendListReqDto;
	private String result;
	private ICallBack<ReturnDto> callBack;
	private ReturnDto returnDto;
	
	public GetFriendsListTask(FriendListReqDto friendListReqDto,ICallBack<ReturnDto> callBack)
	{
		this.friendListReqDto = friendListReqDto;
		this.callBack = callBack;
	}
	
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			result = client.request(HttpUtils.getSynchroFriendShip(), GsonUtil.format(friendListReqDto));
			returnDto = GsonUtil.parseMessage(result, ReturnDto.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			
			throw new JHException("get userList fail");
		}
	}

	@Override
	public void success() {
		super.success();
		// A null parse, or a reply that parses but carries IsSuccess false, is reported as a
		// failure with a null argument.
		if(returnDto != null&& returnDto.isIsSuccess()==true){
			callBack.success(returnDto);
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
     * Mirrors the server reply. The field names start with capitals and are matched by name when
     * the reply is parsed, so renaming a field changes what is read.
     */
    public class ReturnDto
	{
		private String Code;
		private Date Data;
		private boolean IsSuccess;
		private String Message;
		private List<UserBasicDTO> Content;
		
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
		public boolean isIsSuccess()
		{
			return IsSuccess;
		}
		public void setIsSuccess(boolean isSuccess)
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
		public List<UserBasicDTO> getContent()
		{
			return this.Content;
		}
		public void setContent(List<UserBasicDTO> content)
		{
			this.Content = content;
		}
	    
	}

}
