/*
 * Checks the local favourites store for whether the current user has already favourited a news
 * item. The answer reaches the FinishDBTask handed to the helper, which reports it as a Boolean to
 * the optional callback.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.exception.JHException;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.persistence.db.DBExecutorHelper;

public class InitFavoriteTask extends BaseActivityTask{
	
	private IAddResult addResult;
	private ReturnNewsDTO newsDTO;
	/**
	 * Set to 1 or 0 inside finish and read only by the check at its end.
	 */
	private int fav = 0;
	public InitFavoriteTask(BaseActivity activity,ReturnNewsDTO newsDTO, IAddResult addResult) {
		super(activity, null);
		this.addResult = addResult;
		this.newsDTO = newsDTO;
	}

	@Override
	public void doTask() throws JHException {
		NewsFavouriteDBHelper.getInstance().getAlreadyGood(newsDTO.getNewsId(),
				NewsApplication.getInstance().getUser_2().getUserPreferenceId(), new DBExecutorHelper.FinishDBTask() { 
					
					@Override
					public void finish(Object result) {
						// A null result counts as not favourited, and the callback is told false.
						if(result != null && (Boolean) result){
							fav = 1;
							if(addResult != null){
								addResult.success(true);
							}
						}else{
							fav = 0;
							if(addResult != null){
								addResult.success(false);
							}
						}
						if(fav != 1){
							// Thrown only after the callback has already received false.
							throw new JHException("not yet favourite");
						}
						
					}
		});
	}

	@Override
	public void success() {
		super.success();
	}

	@Override
	public void fail(String errorMessage) {
	}

}
