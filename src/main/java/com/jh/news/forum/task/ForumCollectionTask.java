/*
 * Checks with the server whether a news item is already collected and, when that check fails,
 * collects it. doTask posts the news id and app id to the collect-state URL. A null or "false"
 * reply throws, and every exception inside it is rethrown as a JHException. success marks the news
 * as favoured and shows a toast. fail instead queues a second task on the executor. That task
 * posts the add-to-favourite request, records the result on the news object and in the local
 * favourite database, and notifies the callback only when the server reports success.
 */
package com.jh.news.forum.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.favor.model.FavorReq;
import com.jh.news.forum.callback.IForumCollectionCallback;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;

public class ForumCollectionTask  extends BaseTask{

	private ReturnNewsDTO news;
	private Context context;
	/**
	 * Created in the constructor, so each task instance has its own executor; it runs the
	 * add-to-favourite task queued from fail.
	 */
	private ConcurrenceExcutor excutor;
	
	private IForumCollectionCallback callback;
	public IForumCollectionCallback getCallback() {
		return callback;
	}
	public void setCallback(IForumCollectionCallback callback) {
		this.callback = callback;
	}
	public ForumCollectionTask(ReturnNewsDTO news,Context context){
		this.news = news;
		this.context = context;
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
	}
	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("newsId", news.getNewsId());
			jsonObject.addProperty("appId", AppSystem.getInstance()
					.getAppId());
			String checkState = httpClient
					.request(HttpUtil.URL_GET_COLLECT_STATE,
							jsonObject.toString());

			// Any non-null reply other than "false" (case-insensitive) counts as already
			// collected; the empty branch lets doTask return normally.
			if (checkState !=null && !checkState.equalsIgnoreCase("false")) {
			} else {
				throw new JHException("not yet collect ");
			}

		} catch (Exception e) {
			// Replaces the message of every failure, including the "not yet collect" one above, so
			// callers can't tell them apart by message.
			throw new JHException("GetCollectTask error");
		}	
		
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		BaseTask collTask = new BaseTask() {
			// Kept as a field so success() can see what doTask parsed; stays null if the request
			// throws UnInitiateException.
			private ReturnInfo returnInfo;
			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					FavorReq req = new FavorReq();
					req.setAppId(AppSystem.getInstance().getAppId());
					req.setNewsId(news.getNewsId());
					String resultString = client.request(HttpUtil.URL_MANAGE_ADD_TO_FAVOURITE,
							GsonUtil.format(req));
					returnInfo = GsonUtil.parseMessage(resultString,ReturnInfo.class);
					if(returnInfo.isIsSuccess()){
						news.setResult(true);
						// The server's message doubles as the favourite timestamp, parsed with the
						// pattern shown; the same raw string is stored in the database row below.
						news.setFavoriteDate(DateUtils.dealString2Date(returnInfo.getMessage(), "yyyy.MM.dd HH:mm:ss:SSS"));
						
						// Null photo and new-URL values are stored as empty strings rather than
						// null.
						NewsFavouriteDBHelper.getInstance().setGoodState(1, news.getNewsId(), User.getUserPreferenceId(),returnInfo.getMessage(),
								news.getTitle(), news.getNewsPhotoURL() == null ? "" : news.getNewsPhotoURL(),
								news.getNewsUrlNew() == null ? "" : news.getNewsUrlNew(),
								news.getDetailUrl(), news.getShareUrl(), news.getNewsState(), news.getPublishMethod());
						
						news.setCurrentUserFavStatus(true);
						BaseToastV.getInstance(context).showToastShort("收藏成功");
						return;
					}else{
						news.setResult(false);
						news.setError(returnInfo.getMessage());
						// Marks this inner task as failed, in addition to flagging the news
						// object.
						setErrorMessage(returnInfo.getMessage());
						setSuccessFlag(false);
						BaseToastV.getInstance(context).showToastShort("收藏失败");
						return;
					}
					
				} catch (ContextDTO.UnInitiateException e) {
					
				}
			}
			@Override
			public void success() {
				super.success();
				// The callback fires only for a parsed, successful reply, not for the
				// already-collected path handled by the outer success().
				if(returnInfo != null && returnInfo.isIsSuccess()){
				   if(callback != null){
				   	callback.collectionSuccess();
				   }
				}
			}
			
		};
		// Queues the add request only if the executor does not report an equal task already
		// present.
		if(!excutor.hasTask(collTask))
		excutor.addTask(collTask);
	}
	@Override
	public void success() {
		super.success();
		// Reached when the state check found the item already collected, so no add request is
		// sent.
		news.setCurrentUserFavStatus(true);
		BaseToastV.getInstance(context).showToastShort("收藏成功");
	}
}
