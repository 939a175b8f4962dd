/*
 * Reads the current user's stored praise state for a news id and forwards it to the optional
 * callback. State 1 sets fav to 1 and state 2 sets it to -1, each reported as is. Anything else,
 * including null, is reported as 0 and then followed by an exception.
 */
package com.jh.news.favor.controller;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.persistence.db.DBExecutorHelper;

public class InitPraiseTask extends BaseActivityTask{
	
	private IAddResult addResult;
	private String newsId;
	private int fav = 0;
	public InitPraiseTask(BaseActivity activity, String newsId, IAddResult addResult) {
		super(activity, null);
		this.addResult = addResult;
		this.newsId = newsId;
	}

	@Override
	public void doTask() throws JHException {
		NewsPraiseStepDBHelper.getInstance().getPraiseStepState(newsId,
				ContextDTO.getCurrentUserId(), new DBExecutorHelper.FinishDBTask() { 
					
					@Override
					public void finish(Object state) {
						// The null checks come before the Integer casts, so a missing state falls
						// through to the else branch instead of failing on unboxing.
						if(state != null && (Integer) state == 1){
							fav = 1;
							if(addResult != null){
								addResult.success(state);
							}
						}else if(state != null && (Integer) state == 2){
							fav = -1;
							if(addResult != null){
								addResult.success(state);
							}
						}else{
							fav = 0;
							if(addResult != null){
								// Reports a plain 0 rather than the raw value, so both null and an
								// unexpected code such as 3 reach the callback as 0.
								addResult.success(0);
							}
							throw new JHException("not yet praise");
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
