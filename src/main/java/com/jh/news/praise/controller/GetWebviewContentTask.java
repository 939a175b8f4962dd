/*
 * Gets the HTML body of a news item for display, using a cached file when allowed and otherwise
 * asking the DTO to query it. doTask picks a cache file, readFromLocal decides whether that file
 * may be used, and the text lands in htmlContent for success to hand to the IAddResult listener.
 * fail passes the DTO itself back and hides the activity's loading indicator.
 */
package com.jh.news.praise.controller;

import android.app.Activity;
import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.cache.FileCache;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.news.db.NewsPraiseStepDBHelper;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.persistence.file.FileUtil;
import com.pelmedor.commonlib.R;

import java.io.File;

/**
 * 获取咨询内容
 * 
 */
public class GetWebviewContentTask extends BaseActivityTask {
	private Context mContext;
	private IAddResult iAddResult;
	private String htmlContent;
	private ReturnNewsDTO dto;
	private String fromWhere;

	public GetWebviewContentTask(Context context, ReturnNewsDTO dto, String fromWhere, IAddResult iAddResult) {
		super((BaseActivity) context, null);
		this.iAddResult = iAddResult;
		this.dto = dto;
		this.mContext = context;
		this.fromWhere = fromWhere;
	}

	@Override
	public void doTask() throws JHException {
		try {
			File cachedFile = null;
			// Items opened from favourites use a path taken from a string resource instead of the
			// cache entry for the detail URL; fromWhere must not be null here.
			if(fromWhere.equals("from_fav")){
				cachedFile = new File(mContext.getString(R.string.not_esist));
			}else{
				cachedFile = FileCache.getInstance(mContext
								.getApplicationContext()).getFile(dto.getDetailUrl());				
			}

			if (readFromLocal(cachedFile)) {
				htmlContent = FileUtil.file2String(cachedFile);
				// If reading the cached file yields null, the HTML is queried as if there were no
				// cache.
				if (htmlContent == null) {
					htmlContent = dto.queryHtml((Activity) mContext);
				}
			} else {
				htmlContent = dto.queryHtml((Activity) mContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}
	
	private boolean readFromLocal(File cachedFile) {
		boolean isRead=false;
		boolean isSqlRead=false;
		boolean isCache=false;
		if(cachedFile!=null&&cachedFile.exists()){
			isCache=true;
		}
		if (dto.getStatus() == 4) {
			isRead = true;
		}
		try{
			isSqlRead = NewsPraiseStepDBHelper.getInstance()
					.isRead(dto.getNewsId());
		}catch(Exception e){
			e.printStackTrace();
		}
		// The cache is used only when the file exists and the item counts as read, either through
		// status 4 or through the database; a database error just leaves isSqlRead false.
		if (isCache && (isRead || isSqlRead)) {
			return true;
		}
		return false;
	}

	@Override
	public void fail(String err) {
		if (iAddResult != null) {
			iAddResult.fail(dto);
		}
		((BaseActivity) mContext).hideLoading();
	}

	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			iAddResult.success(htmlContent);
		}
	}
}
