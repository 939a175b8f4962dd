/*
 * Looks up a user by account and turns the reply into a UserBasicDTO for the callback. doTask
 * posts the SearchContactReq and parses the reply into parseMessage. success builds the contact
 * from its SearchUserInfo content, and a missing or refused reply, or a failed task, gives the
 * callback null.
 */
package com.jh.contact.friend.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.contact.ccp.util.PinYinUtils;
import com.jh.contact.friend.callback.ISearchContactCallback;
import com.jh.contact.friend.model.SearchContactReq;
import com.jh.contact.friend.model.SearchContactRes;
import com.jh.contact.friend.model.SearchUserInfo;
import com.jh.contact.friend.model.UserBasicDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 
 * 通过账号查询用户信息
 * 
 */
public class SearchContactTask extends BaseTask {

	private SearchContactReq req;
	private SearchContactRes parseMessage;
	private ISearchContactCallback callback;

	public SearchContactTask(SearchContactReq req,
			ISearchContactCallback callback) {
		this.req = req;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String url = HttpUtils.getUserInfoByAccount();
			String result = client.request(url, GsonUtil.format(req));
			parseMessage = GsonUtil.parseMessage(result, SearchContactRes.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("search user fail");
		}
	}

	@Override
	public void success() {
		// Exceptions thrown while building the contact or inside the callback are printed and not
		// rethrown, so after such an exception the callback may not have been called.
		try {
			UserBasicDTO info = null;
			if (parseMessage != null && parseMessage.isIsSuccess()) {
				SearchUserInfo appUserInfo = parseMessage.getContent();
				if (appUserInfo != null) {
					info = new UserBasicDTO();
					// The owner id comes from ILoginService.getLastUserId at the moment the reply
					// is handled, not when the task was created.
					info.setOwnerId(ILoginService.getIntance().getLastUserId());
					// PinYin and ShortLetter are both derived from uName, so a null or empty name
					// reaches PinYinUtils unchanged.
					info.setPinYin(PinYinUtils.getPingYin(appUserInfo
							.getuName()));
					info.setShortLetter(PinYinUtils.getFirstSpell(appUserInfo
							.getuName()));
					info.setUserIcon(appUserInfo.getuIcon());
					info.setUserId(appUserInfo.getuId());
					info.setUserName(appUserInfo.getuName());
					if (callback != null) {
						callback.searchContact(info);
					}
				} else {
					// info is still null here, so a successful reply without content is reported
					// the same way as a failure.
					if (callback != null) {
						callback.searchContact(info);
					}
				}
			} else {
				if (callback != null) {
					callback.searchContact(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void fail(String message) {
		if (callback != null) {
			callback.searchContact(null);
		}
	}

}
