/*
 * Request body for posting a comment or reply, together with the call that sends it.
 * queryPostComment serializes this whole object, posts it to the comment URL on the application's
 * thread pool, and writes the returned comment, the success flag and any error message back onto
 * this same object. It then posts the callback to the UI thread. Callers should read isResult,
 * getError and getCurrentReturnCommentDTO inside that callback. If the pool rejects the task, the
 * flag stays false and the callback is still posted.
 */
package com.jh.commercia.bean;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.concurrent.RejectedExecutionException;

/**
 * <pre>
 * 发表评论（回复）
 * </pre>
 */
public class PostCommentDTO implements Serializable {

	/**声明日志标签*/
	public static final String TAG = "PostComment";
	
	/**
	 * These fields start as empty strings, not null, so the request carries "" for any field that
	 * was never set.
	 */
	private String newId = "";
	private String content = "";
	private String geographicInfo = "";
	private String parentId = "";
	private String toUserId = "";
		
	private ReturnCommentDTO currentDTO;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	private String userId;
	private String location;
	private String commentId;
	private String appId;
//设置内容
	public void setContent(String content) {
		this.content=content;

	}
//	设置内容的位置
	public void setGeographicInfo(String geo) {
		geographicInfo=geo;
	}
//新闻的id
	public String getNewId() {
		return newId;
	}
    /**
     * 发布者的名称
     */
	private String sendName;

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	/**
	 * 新闻的id
	 * @param id
	 */
	public void setNewId(String id) {
		newId=id;
	}
	
	/**
	 * 在线程池中发表评论，完成后在UI线程执行回调
	 */
	public void queryPostComment(final Activity context, final Runnable callBack) {
		// Reset before the task starts, so a true left by an earlier post cannot be read if this
		// request fails.
		flat=false;
		
		
		Runnable loadDatabaseRunnable=new Runnable(){

			@Override
			public void run() {
				try {
					
					JHHttpClient	 webClient = ContextDTO.getWebClient();
					
					// The request body is this object as GsonUtil serializes it; flat and error
					// use the keys Result and Error.
					String columnString=GsonUtil.format(PostCommentDTO.this);
					String queryString=webClient.request(HttpUtil.URL_MANAGE_POST_COMMENTS,columnString);
					ReturnOutsideDto info = GsonUtil.parseMessage(queryString, ReturnOutsideDto.class);
					// The returned comment is stored before the success check, so it is set even
					// when the server reports failure.
					setCurrentReturnCommentDTO(info.getData());

					if(info.isIsSuccess()){
						flat=true;

					}
					else{
						flat=false;
						setError(info.getMessage());
					}
					

				} catch (Exception e) {
					// Any failure in the request or parsing is only logged; flat is then still
					// false, because it is set true only after a successful response.
					e.printStackTrace();
				}
				
				// Runs after success, failure or exception alike, so the callback always fires
				// once the task has run.
				if(context!=null && callBack!=null){
					context.runOnUiThread(callBack);
				}
			}
		};
		
		try {
			CommerciaApplication.getmThreadPool().execute(loadDatabaseRunnable);
		} catch (RejectedExecutionException e) {
			// The callback fires even though no request was sent; error keeps whatever value it
			// had before.
			flat=false;
			if(context!=null && callBack!=null){
				context.runOnUiThread(callBack);
			}
		}
	}
	
	
	
	
	
	/**
	 * 通过回复评论，获取回复后的评论DTO
	 * 
	 * @param r
	 */
	public void setCurrentReturnCommentDTO(ReturnCommentDTO r) {
		currentDTO = r;
	}

	public ReturnCommentDTO getCurrentReturnCommentDTO() {
		return currentDTO;
	}
	
	

	/**
	 * Written by queryPostComment from the response's success flag and serialized under the key
	 * Result.
	 */
	@Expose
	@SerializedName(value = "Result")
	private boolean flat;
	/**
	 * 发表是否成功
	 */
	public boolean isResult() {
		return flat;
	}

	/**
	 * Simply the negation of isResult, so it is true whenever posting failed or has not yet
	 * finished.
	 */
	public boolean hasDeleted(){
		return !isResult();
	}
	public void setResult(boolean flat) {
		this.flat = flat;
	}
	
	

	/**
	 *
	 * 错误信息
	 */
	@SerializedName(value = "Error")
	private String error;
	
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
    /**
     * 录音内容
     */
	private byte[] voices;
	
	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getVoices() {
		return voices;
	}

	public void setVoices(byte[] voices) {
		this.voices = voices;
	}
	public String getContent() {
		return content;
	}
	public String getGeographicInfo() {
		return geographicInfo;
	}
	public String getToUserId() {
		return toUserId;
	}
	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	/**
	 * 类型
	 */
	private int accountType;
	private int origin;
	public int getOrigin() {
		return origin;
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}
}
