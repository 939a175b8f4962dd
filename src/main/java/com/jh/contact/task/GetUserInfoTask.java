/*
 * Looks up one user's display name and head icon and turns them into a ContactDTO. doTask either
 * posts the user id to the single-user-info URL or skips the request. After a request it caches
 * the raw response and records which user it belongs to. success parses whichever response is
 * available, the fresh one or the cached one, and builds the contact there.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GetUserInfoTask extends BaseTask {

	private String userId;
	private ICallBack<ContactDTO> callBack;
	private String request;
	private ContactDTO contact;
	private AdvertiseSetting setting = AdvertiseSetting.getInstance();

	public GetUserInfoTask(String userId,
			ICallBack<ContactDTO> callBack) {
		this.userId = userId;
		this.callBack = callBack;
	}

	@Override
	public void doTask() throws JHException {
		String visitorTag = setting.getVisitorTag(ContextDTO.getCurrentUserId());
		// Only one response is cached; this key records whose it is.
		String cachedUserId = setting.getVisitorTag("_contactUserId");
		// Goes to the network only when a user id was given and the visitor tag does not yet read
		// "had" or the one cached response is another user's. Otherwise success() falls back to
		// the cached response.
		if (!TextUtils.isEmpty(userId) && !(visitorTag.equalsIgnoreCase("had") && userId.equals(cachedUserId))) {
			task();
			System.out.println("xyt task>>>>>>>>>>>>>>>>><<<<<doTask()");
		}else{
			System.out.println("xyt task has  done >>>>>>>>>>>>>>>>><<<<<doTask()");
		}
	}

	private void task() {
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();
			// 10 * 1000 ms gives a 10-second connect timeout, with a single retry.
			webClient.setConnectTimeout(10* 1000);
			webClient.setRetryTimes(1);
			String json = "{\"userId\":\"" + userId
					+ "\"}";
			request = webClient.request(HttpUtils.getSingleUserInfoURL(), json);
			if (request == null) {
				// A null response fails the task before anything is cached.
				throw new JHException();
			}
			// All three writes are needed for the check in doTask to skip the next request for
			// this same user.
			setting.setContactInfo(request);
			setting.setVisitorTag("_contactUserId", userId);
			setting.setVisitorTag(ContextDTO.getCurrentUserId(), "had");
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	/**
	 * Gson target; only Name and HeadIcon are read from the response.
	 */
	class ResUserInfo {
		String Name;
		String HeadIcon;
	}

	@Override
	public void success() {
		if(request == null){
			// When doTask skipped the request, either on a cache hit or because userId was empty,
			// the cached response is parsed instead.
			request = setting.getContactInfo();
		}
		ResUserInfo resUserInfo = GsonUtil.parseMessage(request,
				ResUserInfo.class);
		if (resUserInfo != null) {
			contact = new ContactDTO();
			String name = resUserInfo.Name;
			if(TextUtils.isEmpty(name)){
				// An empty name is replaced by a fixed default label.
				name ="手机网友";
			}
			contact.setName(name);
			contact.setUrl(resUserInfo.HeadIcon);
			contact.setUserid(userId);
			// Fixed scene type identifier; LoadMoreTask checks for this same value.
			contact.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
			contact.setUserAppId(AppSystem.getInstance().getAppId());
		}
		if(callBack!=null){
			callBack.success(contact);
		}
		
	}

	@Override
	public void fail(String msg) {
		if(callBack!=null){
			// Failure hands the callback null.
			callBack.fail(null);
		}
	}

}
