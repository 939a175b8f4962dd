/*
 * Represents one comment together with its replies, author details, counts and server outcome, and
 * is Serializable so it can be passed between screens. Annotated fields map to the capitalised
 * JSON names through Gson. Several defaults are read from app string resources, so constructing
 * one requires AppSystem's context to be ready. queryUserInfo and queryDeleteComment run their
 * network work on CommerciaApplication's thread pool and then post the caller's runnable to the UI
 * thread. They write returnUserDTO and Result from the worker thread, so callers should read those
 * fields inside the runnable.
 */
package com.jh.commercia.bean;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnCommentDTO implements Serializable {

	public static final String	TAG							= "ReturnCommentDTO";
	public static final String ERROR_MSG = "error no result";


	/**
	 * 新闻ID
	 */
	@SerializedName("NewsId")
	private String				newsId						= "93a1aa10-137a-481f-b190-22de2f756c58";
	/**
	 * 新闻标题
	 */
	@SerializedName("NewsTitle")
	private String				newsTitle					= AppSystem.getInstance().getContext().getString(R.string.Iamtitle);
	/**
	 * 评论内容
	 */
	@SerializedName("Content")
	private String				content					= AppSystem.getInstance().getContext().getString(R.string.iam_pinglun);
	/**
	 * Marked transient, so it is left out of Java serialization and out of Gson's default JSON
	 * mapping; it holds a display form of content that callers set themselves.
	 */
	private transient CharSequence	content_SP;

	/**
	 * 评论用户
	 */
	@SerializedName("UserName")
	private String				userName					= AppSystem.getInstance().getContext().getString(R.string.anno_name);
	/**
	 * 地理信息
	 */
	private String																	Location;
	
	/**
	 * 评论时间
	 */
	@SerializedName("CommentTime")
	private Date				commentTime				= new Date();
	/**
	 * 用户头像
	 */
	@SerializedName("UserPhoto")
	private String				userPhoto;
	/**
	 * 评论ID
	 */
	@SerializedName("CommentId")
	private String				commentId;
	/**
	 * 赞成个数
	 */
	@SerializedName("PraisesCount")
	private int					praisesCount;
	/**
	 * Result is reset and overwritten by queryDeleteComment and forced to false when the thread
	 * pool rejects a task.
	 */
	@SerializedName("Result")
	private boolean				Result;
	@SerializedName("Error")
	private String				Error;
	/**
	 * 评论用户ID
	 */
	private String				UserId;
	/**
	 * Filled by queryUserInfo from the server reply, or set to an empty ReturnUserDTO when that
	 * lookup hits a NullPointerException.
	 */
	private ReturnUserDTO		returnUserDTO;
	/**
	 *  地理信息
	 */
	private String				GeographicInformation;
	/**
	 * 新闻评论的总数
	 */
	private int					CommentCount;
	/**
	 * ParentId links a reply to the comment it answers, and ReplyComments holds that comment's own
	 * replies.
	 */
	private String				ParentId;
	/**
	 * 回复数量
	 */
	private int					ReplyCount;
	/**
	 * 父节点Id 修改 删除 会修改 ParentComment的 评论总数. 回复会修改 回复个数
	 */
	private String				GrandpaId;

	/**
	 * 评论 的回复具体的内容
	 */
	private List<ReturnCommentDTO>	ReplyComments;
	/**
	 * 匿名（0:匿名，1:不匿名）
	 */
	private int Anonymous;
	/**
	 * 新加字段 回复的评论位置和内容，回复的主楼的位置和名字
	 */
	private String ParentContent;
	private String ReplyLocation;
	private String ReplyUserId;
	private String ReplyUserName;

	/**
	 * 评论的位置
	 * 
	 * @return
	 */
	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}
	
	/**
	 * Anonymous 0 maps to true, so a new object with the default int 0 reports anonymous until
	 * setAnonymous(false) stores 1.
	 */
	public boolean isAnonymous() {
		return Anonymous == 0 ? true : false;
	}

	/**
	 * 0,为匿名，1为不匿名
	 * 
	 * @param isAnonymous
	 */
	public void setAnonymous(boolean isAnonymous) {
		this.Anonymous = isAnonymous ? 0 : 1;;
	}
	
	
	public CharSequence getContent_SP() {
		return content_SP;
	}
	
	public void setContent_SP(CharSequence content_SP) {
		this.content_SP = content_SP;
	}
	
	public String getGrandpaId() {
		return GrandpaId;
	}

	public void setGrandpaId(String grandpaId) {
		GrandpaId = grandpaId;
	}

	public List<ReturnCommentDTO> getReplyComments() {
		return ReplyComments;
	}

	public void setReplyComments(List<ReturnCommentDTO> replyComments) {
		ReplyComments = replyComments;
	}

	public int getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(int replyCount) {
		ReplyCount = replyCount;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public Date getCommentTime() {
		return commentTime;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * 相对地址补全为完整的图片地址
	 * @return
	 */
	public String getUserPhoto() {
		// A non-null path without the http prefix gets URL_IMAGE_BASE prepended, for example
		// "u/1.jpg" becomes URL_IMAGE_BASE + "u/1.jpg". Values starting with http, which includes
		// https, are returned unchanged, and null stays null.
		if (userPhoto != null && !userPhoto.startsWith("http")) {
			return HttpUtil.URL_IMAGE_BASE + userPhoto;
			
		} else if (userPhoto != null && userPhoto.startsWith("http")) {
			return userPhoto;
		}
		return null;
	}

	public int getPraisesCount() {
		return praisesCount;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	/**
	 * 查询用户信息
	 * 
	 * @param context
	 * @param runnable
	 */
	public void queryUserInfo(final Activity context, final Runnable runnable) {

		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs on a pool thread; the request body is {"userId": <UserId>}.
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("userId", ReturnCommentDTO.this.getUserId());

					String colomns = client.requestGzip(HttpUtil.URL_QUERY_USER_INFO_BY_ID, jsonObject.toString());

					// A null response leaves returnUserDTO as it was, and so does every exception
					// except NullPointerException.
					if (colomns != null) {
						ReturnUserDTO returnPartListDTO = GsonUtil.parseMessage(colomns, ReturnUserDTO.class);
						ReturnCommentDTO.this.returnUserDTO = returnPartListDTO;
					}

				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					// 匿名的情况下 非空需要这个
					ReturnCommentDTO.this.returnUserDTO = new ReturnUserDTO();
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The callback runs whether or not the lookup succeeded, so the caller must
				// inspect returnUserDTO to tell.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}

			}
		};
		
		
		// If the pool rejects the task, Result becomes false and the callback is posted at once.
		// Either way the caller is called back once, provided context and runnable are non-null.
		try {
			CommerciaApplication.getmThreadPool().execute(thread);
		} catch (RejectedExecutionException e) {
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}

	}
	
	/**
	 * 删除评论，成功后评论总数减一
	 * 
	 * @param context
	 * @param runnable
	 */
	
	public void queryDeleteComment(final Activity context, final Runnable runnable) {
		
		// Reset before the request so that any exception path, including a null parse that throws
		// on booleanValue, leaves Result false.
		Result= false;

		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("commentId", commentId);

					// Uses request rather than the requestGzip call used by queryUserInfo; the
					// reply is parsed as a single Boolean.
					String colomns = client.request(HttpUtil.URL_MANAGE_DELETE_COMMENTS, jsonObject.toString());
					Result =GsonUtil.parseMessage(colomns, Boolean.class).booleanValue();

					if (isResult()) {
						User user = CommerciaApplication.getUser_2();
						// On success, the shared comment count held by the current user's
						// ReturnCommentsDTO drops by one and is clamped at zero; a count of 0
						// would give -1 and is stored as 0.
						int count =user.getReturnCommentsDTO().getCommentCount()  - 1;
						if (count < 0) {
							count = 0;
						}
						user.getReturnCommentsDTO().setCommentCount(count);

					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// As in queryUserInfo, the callback runs after both success and failure.
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		
		// Rejection sets Result to false and still delivers the callback.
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

	
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommentTime(Date commentTime) {
		this.commentTime = commentTime;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.userPhoto = userPhoto;
	}

	public void setPraisesCount(int praisesCount) {
		this.praisesCount = praisesCount;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public ReturnUserDTO getReturnUserDTO() {
		return returnUserDTO;
	}

	public void setReturnUserDTO(ReturnUserDTO returnUserDTO) {
		this.returnUserDTO = returnUserDTO;
	}

	public String getGeographicInformation() {
		// Returns an empty string instead of null, so callers can use the value directly.
		return GeographicInformation == null ? "" : GeographicInformation;
	}

	public void setGeographicInformation(String geographicInformation) {
		GeographicInformation = geographicInformation;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public String getParentContent() {
		return ParentContent;
	}

	public void setParentContent(String parentContent) {
		ParentContent = parentContent;
	}

	public String getReplyLocation() {
		return ReplyLocation;
	}

	public void setReplyLocation(String replyLocation) {
		ReplyLocation = replyLocation;
	}

	public String getReplyUserId() {
		return ReplyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		ReplyUserId = replyUserId;
	}

	public String getReplyUserName() {
		return ReplyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		ReplyUserName = replyUserName;
	}

}
