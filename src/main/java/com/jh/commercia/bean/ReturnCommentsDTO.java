/*
 * Holds a comment page: top-level parent comments, a list of comments, a success flag with error
 * text and the total comment count. ReturnCommentDTO.queryDeleteComment lowers CommentCount on the
 * user's instance after a delete. queryPaperList makes no request; it only waits on a pool thread
 * before calling the caller back on the UI thread.
 */
package com.jh.commercia.bean;

import android.app.Activity;

import com.jh.commercia.CommerciaApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnCommentsDTO implements Serializable {

	/**
	 * Fixed version number for Java serialization of this Serializable class.
	 */
	private static final long  	serialVersionUID	= 2L;
	
	private List<ReturnCommentDTO>	ParentCommentDTOs;
	/**
	 * Starts empty, while ParentCommentDTOs starts null and has only a getter in this class.
	 */
	private List<ReturnCommentDTO>	NewsInfoDTOs						= new ArrayList<ReturnCommentDTO>();
	private boolean					Result;
	private String					Error;
	private int						CommentCount;

	public List<ReturnCommentDTO> getParentCommentDTOs() {
		return ParentCommentDTOs;
	}

	public List<ReturnCommentDTO> getNewsInfoDTOs() {
		return NewsInfoDTOs;
	}
	
	public void queryPaperList(final Activity context, final Runnable runnable) {
		
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				// 等待3秒后回到界面线程
				try {
					// Waits three seconds before the callback; an interrupt ends the wait early
					// and the callback still runs.
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		
		// Result is changed only when the pool rejects the task, in which case it is set false and
		// the callback is posted immediately.
		try {
			CommerciaApplication.getmThreadPool().execute(thread);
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
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public void setNewsInfoDTOs(List<ReturnCommentDTO> newsInfoDTOs) {
		NewsInfoDTOs = newsInfoDTOs;
	}

}
