/*
 * Finds out whether the current user has praised a news item and reports the answer together with
 * the list position it belongs to. doTask asks PraiseDB for the saved status, and in the finish
 * callback a stored 1 or 0 sets hasPraise directly. Any other value triggers a QueryPraises
 * request, whose data flag sets hasPraise and is written back to PraiseDB as an add or a remove.
 * success passes position and hasPraise to the IQueryCallback.
 */
package com.jh.news.praise.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHNetIOException;
import com.jh.net.JHUnsupportedEncodingException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.praise.model.QueryReq;
import com.jh.news.praise.model.QueryReturnInfo;
import com.jh.news.praise.preferences.PraiseDB;
import com.jh.persistence.db.DBExecutorHelper;
import com.jh.util.GsonUtil;

/**
 * 查询点赞状态
 * 
 */
public class QueryPraiseTask extends BaseTask {
	private IQueryCallback callback;
	/**
	 * Stays false unless the stored status or the server reply sets it to true.
	 */
	boolean hasPraise;
	private int position;
	private String newsId;
	private QueryReturnInfo result;

	public QueryPraiseTask(int position, IQueryCallback callback, String newsId) {
		this.position = position;
		this.callback = callback;
		this.newsId = newsId;

	}

	@Override
	public void doTask() throws JHException {
		try {
			PraiseDB ShareDb = PraiseDB.getInstance(AppSystem.getInstance()
					.getContext());
			ShareDb.getSaveStatus(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), newsId, new DBExecutorHelper.FinishDBTask(){

				@Override
				public void finish(Object res) {
					try {
					// The result is unboxed as an Integer; 1 means praised, 0 means not praised,
					// and any other value falls through to the server query.
					int is = (Integer) res;
					if (is == 1) {
						hasPraise = true;
					} else if (is == 0) {
						hasPraise = false;
					} else {
						JHHttpClient client = ContextDTO.getWebClient();
						QueryReq req = new QueryReq();
						req.setAppId(AppSystem.getInstance().getAppId());
						req.setNewsId(newsId);
						req.setUserId(ContextDTO.getUserId());
						String reqString = GsonUtil.format(req);
						String resultString = client.request(HttpUtil.getURL_BASE()
								+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryPraises",
								reqString);
						result = GsonUtil.parseMessage(resultString,
								QueryReturnInfo.class);
						hasPraise = result.isData();
						
						// The server answer is written back to PraiseDB so that the local record
						// matches it.
						if(hasPraise){
							ShareDb.addPraise(AppSystem.getInstance().getAppId(),ContextDTO.getUserId() ,newsId);
						}else{
							ShareDb.removePraise(AppSystem.getInstance().getAppId(), ContextDTO.getUserId(), newsId);
						}
					}
					} catch (JHNetIOException e) {
						e.printStackTrace();
					} catch (GsonUtil.JSONException e) {
						e.printStackTrace();
					} catch (JHUnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ContextDTO.UnInitiateException e) {
						e.printStackTrace();
					}
				}
				
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null  ) {
			callback.success(position, hasPraise);
		}
	}

	@Override
	public void fail(String err) {
	}

}
