/*
 * Fetches a page of chat history by posting the request DTO as JSON. The request goes to a topic
 * URL when the scene type is group_self_build_message, and to the square URL otherwise. The parsed
 * message bodies go to the callback on success. A response without bodies shows a short toast and
 * delivers null. With a null request DTO nothing is sent and the callback receives null.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ReqHistoryChatDTO;
import com.jh.contact.domain.ReturnHistoryChat;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.publicContactinterface.model.MessageBody;
import com.jh.util.GsonUtil;

import java.util.List;

public class GetSquareHistoryChatTask extends BaseTask {

	private ReqHistoryChatDTO reqDTO;
	private ReturnHistoryChat reqResult;
	private String result;
	/**
	 * Stays null unless a response parses with messages, so callbacks must accept null.
	 */
	List<MessageBody> bodys = null;
	private ICallBack<List<MessageBody>> callBack;
	private String sceneType;

	public GetSquareHistoryChatTask(String sceneType,
			ReqHistoryChatDTO reqSquareDTO,
			ICallBack<List<MessageBody>> callBack) {
		reqDTO = reqSquareDTO;
		this.sceneType = sceneType;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient webCliet = ContextDTO.getWebClient();
			// 话题的历史记录单独处理
			if (reqDTO!=null) {
				// The constant comes first, so a null sceneType falls through to the square URL
				// instead of throwing.
				if ("group_self_build_message".equals(sceneType)) {
					result = webCliet.request(
							HttpUtils.getTopicHistoryChatURL(),
							GsonUtil.format(reqDTO));
				}else{
					result = webCliet.request(
							HttpUtils.getHistorySquareChatURL(),
							GsonUtil.format(reqDTO));
				}
				
				reqResult = GsonUtil.parseMessage(result,
						ReturnHistoryChat.class);
				if (reqResult != null) {
					bodys = reqResult.getMessageBody();
					if (bodys == null) {
						// The toast is raised from doTask itself, before success runs.
						BaseToastV.getInstance(
								AppSystem.getInstance().getContext())
								.showToastShort("亲~没有更多历史聊天记录了");
					}
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			// Only the uninitialised-context exception is caught and rethrown as JHException.
			// Other runtime exceptions propagate unchanged.
			e.printStackTrace();
			throw new JHException();

		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(bodys);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if(callBack!=null)
		{
			// The callback gets null rather than any partial result.
			callBack.fail(null);
		}
	}
}
