/*
 * Background task that fetches a page of app users and turns each into a ContactDTO for the
 * callback. The caller fills GetAppUserDTO with the app id, user id and page index. doTask
 * serializes it, posts it and maps each returned user. success passes the collected list, and fail
 * passes null.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetAppUserTask extends BaseTask {

	/**
	 * Created once in the constructor and only ever added to, so running the same task again would
	 * add to the earlier results.
	 */
	private List<ContactDTO> contacts;

	private String result;

	private GetAppUserDTO reqDTO;
	private ICallBack<List<ContactDTO>> callBack;

	public GetAppUserTask(GetAppUserDTO reqDTO,
			ICallBack<List<ContactDTO>> callBack) {
		this.contacts = new ArrayList<ContactDTO>();
		this.reqDTO = reqDTO;
		this.callBack = callBack;
	}

	/**
	 * Gson serializes this object as the request body, with the JSON keys appId, userId and
	 * pageIndex.
	 */
	public static class GetAppUserDTO {
		private String appId;
		private String userId;
		private int pageIndex;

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

		public int getPageIndex() {
			return pageIndex;
		}

		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// A null request skips the call without an error, so success gets an empty list.
			if (reqDTO != null) {
				result = client.request(HttpUtils.getAppUserURL(),
						GsonUtil.format(reqDTO));
				RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
				if (reqResult != null && reqResult.Content != null) {
					for (AppUserInfo info : reqResult.Content) {
						ContactDTO dto = new ContactDTO();
						// A null or empty user name is replaced with a fixed default name.
						if(TextUtils.isEmpty(info.uName)){
							dto.setName("手机网友");
						}else{
							dto.setName(info.uName);
						}
						// Every returned user gets the same fixed scene type.
						dto.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
						dto.setUrl(info.uIcon);
						dto.setUserid(info.uId);
						// The integer distance from the reply is copied as is.
						dto.setDistance(info.dis);
						dto.setUserAppId(info.appId);
						dto.setSex(info.uSex);
						contacts.add(dto);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callBack != null) {
			callBack.success(contacts);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callBack != null) {
			callBack.fail(null);
		}
	}

	/**
	 * Gson fills Content from the JSON key of the same name.
	 */
	class RetDTO {
		List<AppUserInfo> Content;
	}
	
	/**
	 * Field names match the JSON keys of each user entry.
	 */
	class AppUserInfo{
		String uName;
		String uIcon;
		String uId;
		int dis;
		String appId;
		String uSex;
	}

}
