/*
 * Withdraws the current user's praise from a news item on the server and, once the server
 * confirms, mirrors the change locally. doTask posts the app, news and user ids to RemovePraises
 * and records the reply's success flag. It then removes the praise from PraiseDB and refreshes the
 * stored praise count; on a refused reply the server message becomes the error text. success hands
 * the updated news DTO to the IAddResult listener, and fail passes the error text on.
 */
package com.jh.news.praise.controller;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.model.QueryReq;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.news.praise.preferences.PraiseDB;
import com.jh.news.v4.PartListDBHelper;
import com.jh.util.GsonUtil;

/**
 * 删除点赞
 * 
 */
public class RemovePraiseTask extends BaseTask {
	private IAddResult callback;
	private ReturnNewsDTO returnNewsDTO;
	private ReturnInfoDTOExt resultDtoExt;

	public RemovePraiseTask(ReturnNewsDTO returnNewsDTO, IAddResult callback) {
		this.callback = callback;
		this.returnNewsDTO = returnNewsDTO;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			QueryReq req = new QueryReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(returnNewsDTO.getNewsId());
			req.setUserId(ContextDTO.getUserId());
			String reqString = GsonUtil.format(req);
			String resultString = client.request(
					HttpUtil.getURL_BASE()
							+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/RemovePraises",
					reqString);
			resultDtoExt = GsonUtil.parseMessage(resultString, ReturnInfoDTOExt.class);
			// The reply's own isSuccess flag decides the outcome, not just whether the request
			// completed.
			setSuccessFlag(resultDtoExt.isIsSuccess());
			if (resultDtoExt.isIsSuccess()) {
				PraiseDB  ShareDb = PraiseDB.getInstance(AppSystem.getInstance()
						.getContext());
				ShareDb.removePraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), returnNewsDTO.getNewsId());
				try {
					// On success the message carries the new praise count: a message of "12" sets
					// praisesCount to 12 and updates the news through PartListDBHelper. A message
					// that is not a number is ignored, and the count stays unchanged.
					if (!TextUtils.isEmpty(resultDtoExt.getMessage())) {
						int zan = Integer.parseInt(resultDtoExt.getMessage());
						returnNewsDTO.setPraisesCount(zan);
						PartListDBHelper.getInstance().updateNews(returnNewsDTO);
					}
				} catch (Exception e) {
				}
			} else {
				setErrorMessage(resultDtoExt.getMessage());
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fail(String err) {
		super.fail(err);
		if (callback != null) {
			callback.fail(err);
		}
	}
	
	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.success(returnNewsDTO);
		}
	}
}
