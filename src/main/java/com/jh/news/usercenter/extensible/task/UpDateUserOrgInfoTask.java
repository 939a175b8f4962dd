/*
 * Posts an organization-info update, such as the signature edit from SettingOrgSignActivity, and
 * parses the reply into an UpdataUserInfoRes that is handed to the listener on success. It sets no
 * timeouts or retries of its own and touches no local store.
 */
package com.jh.news.usercenter.extensible.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.dto.UpDateUserOrgInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.UpdataUserInfoRes;
import com.jh.util.GsonUtil;

public class UpDateUserOrgInfoTask extends BaseTask {
	/**
	 * The request built by the caller, serialized unchanged in doTask.
	 */
	private UpDateUserOrgInfoReqDTO userInfoDTO;
	private IAddResult iAddResult;
	private Context context;
	private UpdataUserInfoRes res;

	public UpDateUserOrgInfoTask(IAddResult iAddResult,
			UpDateUserOrgInfoReqDTO getUserOrgInfoReqDTO, Context context) {
		this.iAddResult = iAddResult;
		this.userInfoDTO = getUserOrgInfoReqDTO;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient mJhHttpClient = ContextDTO.getWebClient();
			String inputStr = GsonUtil.format(userInfoDTO);
			String result = mJhHttpClient.request(
					HttpUtil.UpDateUserOrgInfoAddress(), inputStr);
				res = GsonUtil.parseMessage(result,UpdataUserInfoRes.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String error) {
		super.fail(error);
		if (iAddResult != null) {
			iAddResult.fail(error);
		}
	}

	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			// The result goes out untyped; the signature screen's listener ignores it and uses the
			// callback only to close its dialog and save the cache.
			iAddResult.success(res);
		}
	}
}
