/*
 * Loads the user's organization info: the request is serialized, posted with 30-second timeouts
 * and one retry, and a non-empty reply is parsed into resDTO. On success the cached entry is
 * replaced, keyed by the running app's id and by the user and org ids taken from the request
 * rather than the reply. The listener then receives resDTO, which is null after an empty reply or
 * an uninitiated client.
 */
package com.jh.news.usercenter.extensible.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserOrgInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.GetUserOrgInfoResDTO;
import com.jh.util.GsonUtil;

public class GetUserOrgInfoTask extends BaseTask {

	private IAddResult iAddResult;
	private GetUserOrgInfoReqDTO getUserOrgInfoReqDTO;
	private GetUserOrgInfoResDTO resDTO;
	private Context context;

	public GetUserOrgInfoTask(IAddResult iAddResult,GetUserOrgInfoReqDTO getUserOrgInfoReqDTO,Context context) {
		this.iAddResult = iAddResult;
		this.getUserOrgInfoReqDTO = getUserOrgInfoReqDTO;
		this.context=context;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient mJhHttpClient = ContextDTO.getWebClient();
			mJhHttpClient.setReadTimeout(30 * 1000);
			mJhHttpClient.setConnectTimeout(30 * 1000);
			mJhHttpClient.setRetryTimes(1);
			String inputStr = GsonUtil.format(getUserOrgInfoReqDTO);
			String result = mJhHttpClient.request(
					HttpUtil.getUserOrgInfoAddress(), inputStr);
			// A null or empty reply leaves resDTO null, which skips the cache update in success.
			if (!TextUtils.isEmpty(result)) {
				resDTO = GsonUtil.parseMessage(result,
						GetUserOrgInfoResDTO.class);
			}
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
			// Only null is checked here, so any parsed reply overwrites the cached entry.
			if (resDTO != null) {
				// Deleting with the same three keys as the insert below clears the previous entry
				// for that app, user and org before the new one is written.
				GetUserOrgInfoDao.getInstance(context).delete(
						AppSystem.getInstance().getAppId(),
						getUserOrgInfoReqDTO.getUserId(),
						getUserOrgInfoReqDTO.getOrgId());
				GetUserOrgInfoDao.getInstance(context).insertData(resDTO,AppSystem.getInstance().getAppId(),
						getUserOrgInfoReqDTO.getUserId(),
						getUserOrgInfoReqDTO.getOrgId());
			}
			if (iAddResult != null) {
				iAddResult.success(resDTO);
			}
	}
}
