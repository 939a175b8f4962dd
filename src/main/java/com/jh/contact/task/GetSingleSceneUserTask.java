/*
 * Works out which scene contact belongs to the current user and stores the results in
 * AdvertiseSetting: the raw response, and the name, head url and scene type taken from the match.
 * doTask chooses between the cached path and task(). The cached path falls back to task() when no
 * contact matches and a user id exists. task() marks the user's tag "has" once a Content list
 * parses, so later runs read the cache.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactSceneDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.List;

/**
 * Finds the contact whose user id matches the current user. It uses the cached scene response once
 * the per-user tag reads "has" and the network otherwise or when the cache holds no match.
 */
public class GetSingleSceneUserTask extends BaseTask {

	private ICallBack<ContactDTO> callBack;
	AdvertiseSetting setting = AdvertiseSetting.getInstance();
	RetDTO reqResult = null;
	private ContactDTO service = null;
	/**
	 * Shared by both paths: the cached path loads it only while it is still null, and task()
	 * overwrites it with the fresh response.
	 */
	private String result;

	public GetSingleSceneUserTask(ICallBack<ContactDTO> callBack
			) {
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		String userStatusCode = setting.getUserSceneTag(ContextDTO.getCurrentUserId());
		if (!userStatusCode.equalsIgnoreCase("has")) {
			task();
		}else{
			if (result == null) {
				result = setting.getContactScene();
			}
			reqResult = GsonUtil.parseMessage(result, RetDTO.class);
			if (reqResult != null && reqResult.Content != null) {
				String userId = ContextDTO.getCurrentUserId();
				for (ContactSceneDTO dto : reqResult.Content) {
					ContactDTO contact = dto.getContactDTO();
					// Entries without a contact are skipped. An empty current user id skips every
					// entry, which leaves service null.
					if (contact == null 
							||TextUtils.isEmpty(userId)) {
						continue;
					}else{
						if (userId.equals((contact.getUserid()))) {
							service = contact;
							break;
						}
					}
				}
			}
			// A cache miss with a known user triggers a network refresh. With an empty id the task
			// ends with a null contact.
			if (service == null && !TextUtils.isEmpty(ContextDTO.getCurrentUserId())) {
				task();
			}
		}
	}

	private void task() {
		String uId = ContextDTO.getCurrentUserId();
		// With no current user id the task fails with JHException before any request is sent.
		if(TextUtils.isEmpty(uId)){
			throw new JHException();
		}
		try {
			JHHttpClient webCliet = ContextDTO.getWebClient();

			// The request body is hand-built JSON with two string fields, appId and userId.
			result = webCliet
					.request(
							HttpUtils.getSingleUserSceneInfoURL(),

							"{\"appId\":\""
									+ AppSystem.getInstance().getAppId()
									+ "\",\"userId\":\"" + uId
									+ "\"}");

			// The raw response is cached before parsing, so the cached path may read it on a later
			// run even if it does not parse now.
			if (result != null) {
				setting.setContactscene(result);
			}

			reqResult = GsonUtil.parseMessage(result, RetDTO.class);
			if (reqResult != null && reqResult.Content != null) {
				boolean changeUserScenetype = false;
				String userId = uId;
				for (ContactSceneDTO dto : reqResult.Content) {
					ContactDTO contact = dto.getContactDTO();
					if (contact == null || TextUtils.isEmpty(userId)) {
						continue;
					}else{
						if (userId.equals((contact.getUserid()))) {
							changeUserScenetype = true;
							service = contact;
							// The name comes from GetSceneUserTask.getUserName, which is given a
							// fixed default label.
							String name = GetSceneUserTask.getUserName(contact, "客服");
							String url = contact.getUrl();
							contact.setName(name);
							contact.setUrl(url);
							contact.setUserAppId(AppSystem.getInstance()
									.getAppId());
							setting.setServiceName(userId, name);
							setting.setServiceHead(userId, url);
							setting.setUserSceneType(userId, contact.getSceneType());
							break;
						}
					}
					
				}
				// When no entry matches, the user's stored scene type is set to an empty string,
				// replacing any earlier value.
				if(!changeUserScenetype){
					setting.setUserSceneType(userId, "");
				}
				// The tag is set only when a Content list parsed. A response without one leaves
				// the tag as it was, so the next run goes to the network again.
				setting.setUserSceneTag(userId, "has");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any error in the request, parse or storage steps is rethrown as JHException.
			throw new JHException();
		}

	}

	/**
	 * Gson target for the response; only the Content list is read.
	 */
	class RetDTO {
		List<ContactSceneDTO> Content;
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			// service is null when no contact matched the current user.
			callBack.success(service);
		}

	}

	@Override
	public void fail(String msg) {
		super.fail(msg);
		if (callBack != null) {
			callBack.fail(null);
		}
	}
}
