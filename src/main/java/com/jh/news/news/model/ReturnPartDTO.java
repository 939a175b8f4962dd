/*
 * Represents one newspaper column and loads its news. queryMoreNews and queryRefreshNews each post
 * a task to the application thread pool. The task sends a QueryMoreNewsDTO to
 * HttpUtil.URL_QUERY_NEWS, parses the reply as a ReturnNewsListDTO and merges it into the
 * returnNewsListDTO field, then posts the caller's runnable on the UI thread. Paging appends items
 * fetched from the last item's date. Refreshing replaces the list and rewrites this column's
 * NewsDBHelper rows. After a refresh, isDeleted reads the stored flag and error to decide whether
 * to drop the column and its news from the local databases.
 */
package com.jh.news.news.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.common.bean.ContextDTO;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.news.db.ColumnDBHelper;
import com.jh.news.news.db.NewsDBHelper;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/** 报纸栏目实体对象 */
public class ReturnPartDTO implements Serializable {

	public static final String TAG = "ReturnPartDTO";

	/**
	 * Default column id until setPartId replaces it; each query sends it and the database helpers
	 * use it as the key.
	 */
	private String PartId = "67609824-0349-49f3-a1c8-16508016914a";
	private String PartName;
	private String Logo;
	private boolean Result;
	private String Error;
	/**
	 * Kept apart from returnNewsListDTO; getColumNews and getDefaultNews return this same list.
	 */
	private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();

	// 获取更多新闻中和下拉中都要使用，放到外面进行管理
	public ReturnNewsListDTO returnNewsListDTO = new ReturnNewsListDTO();

	/** 
	 * Create a new instance of the ReturnPartDto.
	 */
	public ReturnPartDTO() {
	}

	/**
	 * Returns the live list inside returnNewsListDTO, which both query tasks append to or clear,
	 * so callers see those changes.
	 */
	public List<ReturnNewsDTO> getNewsList(){

		return returnNewsListDTO.getNewsInfoDTOs();
	}
	public List<ReturnNewsDTO> getColumNews() {
		return DefaultNews;
	}

	public String getPartId() {
		return PartId;
	}

	public String getPartName() {
		return PartName;
	}

	public String getLogo() {
		return Logo;
	}

	/**
	 * 获取更多新闻
	 */
	public void queryMoreNews(final Activity context, final Runnable runnable) {

		Runnable thread = new Runnable() {
			@Override
			public void run() {

				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject param = new JsonObject();

					// With no items loaded, the query starts from DateUtils.getUpdateDate();
					// otherwise it uses the CreatedDate of the last item, so each page continues
					// from the end of the loaded list.
					Date time = DateUtils.getUpdateDate();
					if (returnNewsListDTO != null && returnNewsListDTO.getNewsInfoDTOs() != null && !returnNewsListDTO.getNewsInfoDTOs().isEmpty()) {
						time = returnNewsListDTO.getNewsInfoDTOs().get((returnNewsListDTO.getNewsInfoDTOs().size() - 1)).getCreatedDate();
					}
					// If no date is available, no request is sent, but the callback below still
					// runs.
					if(time != null){

						QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId, time, 20, 1);

						String colomns = client.request(HttpUtil.URL_QUERY_NEWS, GsonUtil.format(paras));
						if (colomns != null) {
							ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(
									colomns, ReturnNewsListDTO.class);
							if (returnPartListDTO.isResult()
									&& returnPartListDTO.getNewsInfoDTOs() != null) {
								// Appends without clearing, and only when the reply reports
								// success and has a list; a failed reply leaves the loaded items
								// untouched.
								returnNewsListDTO.getNewsInfoDTOs().addAll(
										returnPartListDTO.getNewsInfoDTOs());
							}

							// Result and Error are copied even when the reply failed, so the UI
							// callback can read the outcome from returnNewsListDTO.
							ReturnPartDTO.this.returnNewsListDTO.setResult(returnPartListDTO.isResult());
							ReturnPartDTO.this.returnNewsListDTO.setError(returnPartListDTO.getError());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether the request succeeded, failed or threw, so the caller is always
				// called back on the UI thread.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};

		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			// On rejection no task runs: this column's own Result, not the list's, is set false
			// and the callback runs at once.
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	// 下拉刷新
	public void queryRefreshNews(final Activity context, final Runnable runnable) {

		Runnable thread = new Runnable() {

			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					// Gives the shared web client 30-second connect and read timeouts (30 * 1000
					// ms).
					client.setConnectTimeout(30 * 1000);
					client.setReadTimeout(30 * 1000);
					// Stays null when nothing is loaded; otherwise it takes the first item's date,
					// the opposite end from queryMoreNews, which also sends 1 where this sends 0.
					Date time = null;
					if (returnNewsListDTO != null && returnNewsListDTO.getNewsInfoDTOs() != null && !returnNewsListDTO.getNewsInfoDTOs().isEmpty()) {
						time = returnNewsListDTO.getNewsInfoDTOs().get(0).getCreatedDate();
					}

					QueryMoreNewsDTO paras = new QueryMoreNewsDTO(PartId, time, 20, 0);
					String colomns = client.request(HttpUtil.URL_QUERY_NEWS,
							GsonUtil.format(paras));
					if (colomns != null) {
						ReturnNewsListDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnNewsListDTO.class);
						if (returnPartListDTO.isResult()
								&& returnPartListDTO.getNewsInfoDTOs() != null) {
							// Clearing before adding makes a successful refresh replace the list
							// instead of extending it.
							returnNewsListDTO.getNewsInfoDTOs().clear();
							returnNewsListDTO.getNewsInfoDTOs().addAll(
									returnPartListDTO.getNewsInfoDTOs());
							try {
								// Removes this column's cached news before the loop re-inserts the
								// new list; a NullPointerException here is caught so the inserts
								// still run.
								NewsDBHelper.getInstance().delete(getPartId());
							} catch(NullPointerException e){
								e.printStackTrace();
							}
							for(int i=0; i<getReturnNewsListDTO().getPartList().size(); i++){
								NewsDBHelper.getInstance().insert(getReturnNewsListDTO().getPartList().get(i), getPartId());
							}

						}
						// isDeleted, called next, reads these two values.
						returnNewsListDTO.setResult(returnPartListDTO.isResult());
						returnNewsListDTO.setError(returnPartListDTO.getError());
						// 返回被删除时，清除本地栏目信息
						if(isDeleted()){

							// Because isDeleted is true whenever the stored Result is false, any
							// unsuccessful refresh reply also removes this column and its news
							// from the local databases.
							try{
								ColumnDBHelper.getInstance().delete(ReturnPartDTO.this);
								NewsDBHelper.getInstance().delete(getPartId());
							} catch(NullPointerException e){
								e.printStackTrace();
							}
						}
					} 
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		try {
			NewsApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		this.Error = error;
	}

	public List<ReturnNewsDTO> getDefaultNews() {
		return DefaultNews;
	}

	public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
		this.DefaultNews = defaultNews;
	}

	public ReturnNewsListDTO getReturnNewsListDTO() {
		return returnNewsListDTO;
	}

	public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO) {
		this.returnNewsListDTO = returnNewsListDTO;
	}

	public void setPartId(String partId) {
		this.PartId = partId;
	}

	public void setPartName(String partName) {
		this.PartName = partName;
	}

	public void setLogo(String logo) {
		this.Logo = logo;
	}

	//判断栏目是否被删除或不可见
	public boolean isDeleted(){
		// True when the stored reply reports failure, or when its error text contains the
		// localized "part deleted" message. A null returnNewsListDTO gives false. Example: Result
		// true with Error containing that message returns true.
		if((getReturnNewsListDTO() != null && !getReturnNewsListDTO().isResult()) || 
				(getReturnNewsListDTO() != null && getReturnNewsListDTO().getError() != null && 
				getReturnNewsListDTO().getError().contains(NewsApplication.getInstance().getString(R.string.paper_part_has_deleted)))){

			return true;
		}

		return false;
	}

	@Override
	public boolean equals(Object o) {
		boolean bRet = false;
		if (this == o) {
			bRet = true;
		} else {
			if (o instanceof ReturnPartDTO) {
				ReturnPartDTO rpDto = (ReturnPartDTO) o;
				// Two columns are equal only when both PartId and PartName match; TextUtils.equals
				// treats two nulls as equal.
				if(TextUtils.equals(this.PartId, rpDto.getPartId())
						&& TextUtils.equals(this.PartName, rpDto.getPartName())){
					bRet = true;
				}else{
					bRet=false;
				}
			} else {
				bRet = false;
			}
		}

		return bRet;
	}
}
