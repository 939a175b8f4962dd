/*
 * Adds a news item to the server-side favourites and, if the server accepts, mirrors it into the
 * local favourites store. doTask posts the app id and news id, parses the reply into a ReturnInfo,
 * and either marks the item favourited or records the error and clears the success flag. success
 * and fail then pass the same news object to the optional callback, so the caller reads the result
 * and error from it.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

public class AddFavoriteTask extends BaseActivityTask{

	private IAddResult addResult;
	private ReturnNewsDTO newsDTO;
	/**
	 * Written to the local row in place of the item's own state, which the remove path uses
	 * instead.
	 */
	private int newsState;
	private BaseActivity baseActivity;

	public AddFavoriteTask(BaseActivity activity, ReturnNewsDTO newsDTO, IAddResult addResult, int newsstate) {
		super(activity, null);
		this.addResult = addResult;
		this.newsDTO = newsDTO;
		baseActivity=activity;
		newsState = newsstate;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			FavorReq req = new FavorReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(newsDTO.getNewsId());
			String resultString = client.request(
					HttpUtil.URL_MANAGE_ADD_TO_FAVOURITE, GsonUtil.format(req));
			ReturnInfo returnInfo = GsonUtil.parseMessage(resultString,
					ReturnInfo.class);
			if (returnInfo.isIsSuccess()) {
				newsDTO.setResult(true);
				// On success the reply's message carries the favourite time; it is parsed here and
				// also stored verbatim in the local row.
				newsDTO.setFavoriteDate(DateUtils.dealString2Date(returnInfo.getMessage(), "yyyy.MM.dd HH:mm:ss:SSS"));
				// The first argument 1 marks the row as favourited; null photo and new URLs are
				// stored as empty strings.
				NewsFavouriteDBHelper.getInstance().setGoodState(1,newsDTO.getNewsId(),User.getUserPreferenceId(),returnInfo.getMessage(),newsDTO.getTitle()
						,newsDTO.getNewsPhotoURL() == null ? "":newsDTO.getNewsPhotoURL(),newsDTO.getNewsUrlNew() == null? "": newsDTO.getNewsUrlNew(),newsDTO.getDetailUrl(),newsDTO.getShareUrl(),newsState,newsDTO.getPublishMethod());
			} else {
				newsDTO.setResult(false);
				newsDTO.setError(returnInfo.getMessage());
				setErrorMessage(returnInfo.getMessage());
				setSuccessFlag(false);
			}
		} catch (ContextDTO.UnInitiateException ex) {
		} 
	}

	@Override
	public void success() {
		super.success();
		if (addResult != null) {
			addResult.success(newsDTO);
		}
	}

	@Override
	public void fail(String errorMessage) {
		// Unlike success, this does not call the superclass; the callback gets the item whose
		// error doTask may have set.
		if (addResult != null) {
			addResult.fail(newsDTO);
		}
	}

}
