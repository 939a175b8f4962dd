/*
 * Sends an add-friend request to the server and hands the parsed reply to a callback. The
 * constructor stores the request and callback, doTask serialises the request to JSON, posts it
 * through the shared web client and parses the reply into res, and success or fail then reports
 * res or null.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.friend.callback.IAddFriendCallback;
import com.jh.contact.friend.model.AddFriendReq;
import com.jh.contact.friend.model.AddFriendRes;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class AddFriendTask extends BaseTask{
	private  IAddFriendCallback callback;
	private  AddFriendReq req;
	private  AddFriendRes res;
	
	public  AddFriendTask(AddFriendReq req,IAddFriendCallback callback){
		this.req=req;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		// Any exception, from the client, the request or the parse, becomes a JHException, and res
		// keeps its earlier value.
		try{
			JHHttpClient client = ContextDTO.getWebClient();
			String url = HttpUtils.getAddFriendURL();
			String result = client.request(url, GsonUtil.format(req));
			res = GsonUtil.parseMessage(result,AddFriendRes.class);
		}catch(Exception e){
			e.printStackTrace();
			throw new JHException("add friend fail");
		}
	}

	@Override
	public void fail(String message) {
		super.fail(message);
		if(callback !=null){
			callback.addFriend(null);
		}
	}

	@Override
	public void success() {
		super.success();
		if(callback!=null){
			callback.addFriend(res);
		}
		
	}

}
