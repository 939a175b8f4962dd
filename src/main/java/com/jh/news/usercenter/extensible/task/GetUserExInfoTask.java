/*
 * Builds the request JSON, posts it with 30-second read and connect timeouts and one retry, and
 * parses any non-empty reply into resDTO. The success callback reads resDTO, so it depends on
 * doTask having run first. The optional listener receives either the error text or the parsed
 * response, which may be null.
 */
package com.jh.news.usercenter.extensible.task;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.usercenter.extensible.db.GetUserExpandInfoDao;
import com.jh.news.usercenter.extensible.dto.GetUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.GetUserExInfoResDTO;
import com.jh.util.GsonUtil;

/**
 * Fetches the user's extended info, then on success replaces the stored rows for the fetched app and
 * user with the fetched ones.
 */
public class GetUserExInfoTask extends BaseTask {

	/**
	 * Optional listener; both callbacks check it for null, so passing null only skips
	 * notification.
	 */
	private IAddResult iAddResult;
	private GetUserExInfoReqDTO getUserExInfoReqDTO;
	private GetUserExInfoResDTO resDTO;
	private Context context;

	public GetUserExInfoTask(IAddResult iAddResult,GetUserExInfoReqDTO getUserExInfoReqDTO,Context context) {
		this.iAddResult = iAddResult;
		this.getUserExInfoReqDTO = getUserExInfoReqDTO;
		this.context=context;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient mJhHttpClient = ContextDTO.getWebClient();
			mJhHttpClient.setReadTimeout(30 * 1000);
			mJhHttpClient.setConnectTimeout(30 * 1000);
			mJhHttpClient.setRetryTimes(1);
			String inputStr = GsonUtil.format(getUserExInfoReqDTO);
			String result = mJhHttpClient.request(
					HttpUtil.GetUserExInfoAddress(), inputStr);
			// A null or empty reply leaves resDTO null, and success then skips the store and
			// reports null.
			if (!TextUtils.isEmpty(result)) {
				resDTO = GsonUtil.parseMessage(result,
						GetUserExInfoResDTO.class);
			}
		} catch (ContextDTO.UnInitiateException e) {
			// If the web client is not initiated, the error is only printed and resDTO stays null.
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
			// The store is touched only when at least one row came back, so an empty list keeps
			// the old rows, while the listener still receives the response.
			if (resDTO != null&&resDTO.getUserExInfo()!=null&&resDTO.getUserExInfo().size()>0) {
				// Deletion runs before insertion so rows for the fetched app and user are not duplicated.
				GetUserExpandInfoDao.getInstance(context)
						.delete(resDTO.getAppId(),
								resDTO.getUserId());
				GetUserExpandInfoDao.getInstance(context).insertData(resDTO);
			}
			if (iAddResult != null) {
				iAddResult.success(resDTO);
			}
	}
}
