/*
 * Sends an update of the user's extended info with 30-second timeouts and one retry, parses a
 * non-empty reply, and hands the result to the listener. Unlike the fetch tasks it writes nothing
 * to the local store, so a caller that keeps a cache has to update it itself.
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
import com.jh.news.usercenter.extensible.dto.UpDateUserExInfoReqDTO;
import com.jh.news.usercenter.extensible.dto.UpDateUserExInfoResDTO;
import com.jh.util.GsonUtil;

public class UpDateUserExInfoTask extends BaseTask {

	private IAddResult iAddResult;
	/**
	 * Holds an update request despite its name; doTask serializes it as-is.
	 */
	private UpDateUserExInfoReqDTO getUserExInfoReqDTO;
	private UpDateUserExInfoResDTO resDTO;
	@SuppressWarnings("unused")
	private Context context;

	public UpDateUserExInfoTask(IAddResult iAddResult,
			UpDateUserExInfoReqDTO getUserExInfoReqDTO,
			Context context) {
		this.iAddResult = iAddResult;
		this.getUserExInfoReqDTO = getUserExInfoReqDTO;
		this.context = context;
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
					HttpUtil.UpDateUserExInfoAddress(), inputStr);
			// resDTO stays null on an empty reply or an uninitiated client.
			if (!TextUtils.isEmpty(result)) {
				resDTO = GsonUtil.parseMessage(result,
						UpDateUserExInfoResDTO.class);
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
		// There is no null check here; the listener receives whatever doTask parsed, including
		// null.
		super.success();
		if (iAddResult != null) {
			iAddResult.success(resDTO);
		}
	}
}
