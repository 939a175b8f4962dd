/*
 * Removes a news item from the server-side favourites, then clears it in the local store and
 * lowers the cached favourite counters on the current user. doTask sends the same app-id and
 * news-id request as the add path. Any exception thrown by the request, the parsing or the updates
 * marks the item failed and clears the success flag. success and fail hand the news object to the
 * optional callback.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

public class RemoveFavoriteTask extends BaseTask {

	private IAddResult removeResult;
	private ReturnNewsDTO newsDTO;
	private int position;
	public RemoveFavoriteTask(ReturnNewsDTO newsDTO, IAddResult removeResult) {
		this.removeResult = removeResult;
		this.newsDTO = newsDTO;
	}

	@Override
	public void fail(String errorMessage) {
		  if (removeResult != null) {
			  removeResult.fail(newsDTO);
		  }
	}

	@Override
	public void doTask() throws JHException {
		ReturnInfo returnInfo = null;
		 try {
			 JHHttpClient client = ContextDTO.getWebClient();
			 FavorReq req = new FavorReq();
			 req.setAppId(AppSystem.getInstance().getAppId());
			 req.setNewsId(newsDTO.getNewsId());
			 String resultString = client.request(HttpUtil.URL_MANAGE_REMOVE_FAVOURITE, GsonUtil.format(req));
			 returnInfo = GsonUtil.parseMessage(resultString, ReturnInfo.class);
			 if (returnInfo.isIsSuccess()) {
				 // 0 marks the row as no longer favourited and stores no favourite time; the
				 // item's own state is written here.
				 NewsFavouriteDBHelper.getInstance().setGoodState(0,
						newsDTO.getNewsId(), User.getUserPreferenceId(), null, newsDTO.getTitle()
						,newsDTO.getNewsPhotoURL() == null ? "":newsDTO.getNewsPhotoURL(),newsDTO.getNewsUrlNew() == null? "": newsDTO.getNewsUrlNew() ,newsDTO.getDetailUrl(),newsDTO.getShareUrl(),newsDTO.getNewsState(),newsDTO.getPublishMethod());
	
				 User user = NewsApplication.getUser_2();
				 // Example: a cached total of 0 would give -1, which is clamped back to 0.
				 int total = user.getRetrunFavoritesDTO().getTotalCount() - 1;
				 if (total < 0) {
					 total = 0;
				 }
				 user.getRetrunFavoritesDTO().setTotalCount(total);
				 // For an item created today the today count is lowered as well, never below zero.
				 if (DateUtils.isToday(newsDTO.getCreatedDate())) {
					 int totaltoday = user.getRetrunFavoritesDTO()
							 .getTodayCount() - 1;
					 if (totaltoday < 0) {
						 totaltoday = 0;
					 }
					 user.getRetrunFavoritesDTO().setTodayCount(totaltoday);
				 }
				newsDTO.setResult(true);
			 }
			 // Runs on both outcomes, so a rejected removal leaves the server message on the item
			 // while its result flag is left unchanged.
			 if (returnInfo.getMessage() != null) {
				 newsDTO.setError(returnInfo.getMessage());
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
			 newsDTO.setResult(false);
			 // returnInfo is still null if the request or parsing threw, so only a parsed reply
			 // supplies an error message.
			 if (returnInfo != null) {
				 setErrorMessage(returnInfo.getMessage());
			 }
			 setSuccessFlag(false);
		 } 
	}

	@Override
	public void success() {
		super.success();
		  if (removeResult != null) {
			  removeResult.success(newsDTO);
		  }
	}

}
