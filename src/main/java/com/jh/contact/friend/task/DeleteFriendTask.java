package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.contact.task.ICallBack;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 删除好友；回调服务端的IsSuccess
 */
public class DeleteFriendTask extends BaseTask {

	private ICallBack<Boolean> callBack;
	private DeleteFriendReqDto req;
	private ReturnInfo returnDto;

	public DeleteFriendTask(String firendId, ICallBack<Boolean> callBack) {
		req = new DeleteFriendReqDto();
		req.appId = AppSystem.getInstance().getAppId();
		req.userId = ContextDTO.getCurrentUserId();
		req.firendId = firendId;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String result = client.request(HttpUtils.getDeleteFriendURL(), GsonUtil.format(req));
			returnDto = GsonUtil.parseMessage(result, ReturnInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("delete friend fail");
		}
	}

	@Override
	public void success() {
		super.success();
		if (returnDto != null) {
			callBack.success(returnDto.isIsSuccess());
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
	 * 请求体，字段名即JSON键
	 */
	class DeleteFriendReqDto {
		String appId;
		String userId;
		String firendId;
	}
}
