/*
 * Represents one comment from the server, with its replies nested as a list of the same type.
 * Defaults for title, content and user name are read from string resources through AppSystem's
 * context, so that context must be ready whenever an instance is created. queryUserInfo loads the
 * commenter's profile by UserId into returnUserDTO. queryDeleteComment deletes by commentId, sets
 * Result, and on success lowers the comment count on NewsApplication's current user. Both run on
 * NewsApplication's thread pool and post the given Runnable to the UI thread afterwards, including
 * after a failure or when the pool rejects the task.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ReturnCommentDTO implements Serializable {
    @SerializedName("NewsId")
    private String newsId = "93a1aa10-137a-481f-b190-22de2f756c58";

    private String DetailUrl;

    private String ShareUrl;

    @SerializedName("NewsTitle")
    private String newsTitle = AppSystem.getInstance().getContext().getString(R.string.Iamtitle);

    @SerializedName("Content")
    private String content = AppSystem.getInstance().getContext().getString(R.string.iam_pinglun);

    /**
     * transient keeps this display-ready copy of the content out of serialization; it is only set
     * and read through its accessors.
     */
    private transient CharSequence content_SP;

    @SerializedName("UserName")
    private String userName = AppSystem.getInstance().getContext().getString(R.string.anno_name);

    @SerializedName("UserPhoto")
    private String userPhoto;

    @SerializedName("CommentId")
    private String commentId;

    @SerializedName("CommentTime")
    private Date commentTime = new Date();

    @SerializedName("PraisesCount")
    private int praisesCount;

    private String ParentId;

    private String GrandpaId;

    private int CommentCount;

    private int ReplyCount;

    private String ParentContent;

    private String ReplyLocation;

    private String ReplyUserId;

    private String ReplyUserName;

    @SerializedName("Result")
    private boolean Result;

    @SerializedName("Error")
    private String Error;
    public static final String ERROR_MSG = "error no result";
    private String Location;

    private int NewsState;

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    /**
     * Stored inverted: 0 means anonymous and any other value means not anonymous.
     * setAnonymous(true) stores 0 and setAnonymous(false) stores 1, so a server value of 2 reads
     * as not anonymous. A new object starts at 0 and so reports anonymous.
     */
    private int Anonymous;

    public boolean isAnonymous() {
        return Anonymous == 0 ? true : false;
    }

    public void setAnonymous(boolean isAnonymous) {
        Anonymous = isAnonymous ? 0 : 1;
    }

    /**
     * Nested replies of the same type. There is no default, so this stays null unless set.
     */
    private List<ReturnCommentDTO> ReplyComments;// 回复列表

    public CharSequence getContent_SP() {
        return content_SP;
    }

    public void setContent_SP(CharSequence content_SP) {
        this.content_SP = content_SP;
    }

    public int getNewsState() {
        return NewsState;
    }

    public void setNewsState(int newsState) {
        NewsState = newsState;
    }

    /**
     * @return the detailUrl
     */
    public String getDetailUrl() {
        return DetailUrl;
    }

    /**
     * @param detailUrl the detailUrl to set
     */
    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    /**
     * @return the shareUrl
     */
    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * @param shareUrl the shareUrl to set
     */
    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getGrandpaId() {
        return GrandpaId;
    }

    public void setGrandpaId(String grandpaId) {
        GrandpaId = grandpaId;
    }

    /**
     * @return the replyComments
     */
    public List<ReturnCommentDTO> getReplyComments() {
        return ReplyComments;
    }

    /**
     * @param replyComments the replyComments to set
     */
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

    public String getUserPhoto() {
        // Relative paths get URL_IMAGE_BASE in front ("u/1.png" becomes base + "u/1.png"), "http…"
        // paths are returned unchanged, and null gives null.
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

    public static final String TAG = "ReturnCommentDTO";

    /**
     * Filled by queryUserInfo; null until that call succeeds or setReturnUserDTO is used.
     */
    private ReturnUserDTO returnUserDTO;// 用户对象

    /**
     * 加载评论对象用户的信息
     *
     * @param activity
     * @param runnable 加载完毕后执行的线程
     */
    public void queryUserInfo(Activity activity, Runnable runnable) {
        // Unlike queryDeleteComment, this method does not reset Result before starting.
        Runnable runn = new Runnable() {
            public void run() {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    JsonObject json = new JsonObject();
                    // Sends UserId under the key "userId". If UserId is null, Gson's addProperty
                    // stores a JSON null.
                    json.addProperty("userId", getUserId());
                    String colomns = client.requestGzip(
                            HttpUtil.URL_QUERY_USER_INFO_BY_ID,
                            json.toString());
                    // A null response leaves returnUserDTO as it was, which may be the value from
                    // an earlier call.
                    if (null != colomns) {
                        ReturnUserDTO returnDTO = GsonUtil.parseMessage(colomns, ReturnUserDTO.class);
                        returnUserDTO = returnDTO;
                    }
                } catch (ContextDTO.UnInitiateException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    // On a NullPointerException, returnUserDTO is set to an empty object so the
                    // callback finds a non-null value. Other exceptions leave the previous value
                    // in place.
                    returnUserDTO = new ReturnUserDTO();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (activity != null && runnable != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        };
        try {
            NewsApplication.getmThreadPool().execute(runn);
        } catch (RejectedExecutionException r) {
            // The pool refused the task, so no request was made and returnUserDTO is unchanged;
            // the callback still runs.
            setResult(false);
            if (activity != null && runnable != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * 删除评论
     *
     * @param activity
     * @param runnable 加载完毕后执行的线程
     */
    public void queryDeleteComment(Activity activity, Runnable runnable) {
        // Reset first so that any failure below is reported as false.
        Result = false;
        Runnable runn = new Runnable() {
            public void run() {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();

                    JsonObject json = new JsonObject();
                    json.addProperty("commentId", commentId);

                    String colomns = client.request(
                            HttpUtil.URL_MANAGE_DELETE_COMMENTS,
                            json.toString());

                    // The reply is parsed as a bare Boolean. If the parse gives null, unboxing it
                    // into Result throws a NullPointerException, which is caught below, and Result
                    // stays false.
                    Result = GsonUtil
                            .parseMessage(colomns, Boolean.class);
                    if (isResult()) {

                        User user = NewsApplication.getUser_2();
                        // Example: a count of 3 becomes 2, and a count of 0 would become -1, which
                        // is clamped to 0. If the user or its comment data is null, the exception
                        // is caught after Result was already set to true, so the count is left
                        // unchanged.
                        int count = user.getReturnCommentsDTO().getCommentCount() - 1;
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
                if (activity != null && runnable != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        };

        try {
            NewsApplication.getmThreadPool().execute(runn);
        } catch (RejectedExecutionException r) {
            // The pool refused the task: nothing was deleted, Result is false, and the callback
            // still runs.
            setResult(false);
            if (activity != null && runnable != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * @return result
     */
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

    private String UserId;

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

    private String GeographicInformation;

    public String getGeographicInformation() {
        // Returns "" instead of null, so callers can use the value without a null check.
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
