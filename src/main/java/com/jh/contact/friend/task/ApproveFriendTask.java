/*
 * Posts an approve-friend request as JSON and parses the server reply into res for the callback.
 * doTask fills res, and both success and fail hand that same res field to approveFriend, so on
 * failure the callback gets whatever res holds at that point, which is null if doTask never
 * finished parsing.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.callback.IApproveFriendCallback;
import com.jh.contact.friend.model.ApproveFriendReq;
import com.jh.contact.friend.model.ApproveFriendRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class ApproveFriendTask extends BaseTask {
	private IApproveFriendCallback callback;
	private ApproveFriendReq req;
	private ApproveFriendRes res;

	public ApproveFriendTask(ApproveFriendReq req,IApproveFriendCallback callback){
		this.req=req;
		this.callback=callback;
	}
	@Override
	public void doTask() throws JHException {
		// Every exception is printed and then wrapped in a JHException with a fixed message.
		try{
			JHHttpClient client = ContextDTO.getWebClient();
			String url = HttpUtils.getApproveFriend();
			String result = client.request(url,GsonUtil.format(req));
			res=GsonUtil.parseMessage(result, ApproveFriendRes.class);
		}catch(Exception e){
			e.printStackTrace();
			throw new JHException("approve friend fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback!=null){
			callback.approveFriend(res);
		}
	}

	@Override
	public void fail(String message) {
		super.fail(message);
		if(callback!=null){
			callback.approveFriend(res);
		}
	}

	
	
}
