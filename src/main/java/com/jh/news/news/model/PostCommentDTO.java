/*
 * Carries a new comment or reply, sends itself as the request body to the comment-post endpoint,
 * and then holds the outcome. queryPostComment runs the request on NewsApplication's thread pool.
 * It writes the success flag, the error text and the returned comment into this same object, then
 * posts the caller's Runnable to the UI thread. Those fields should only be read from that
 * Runnable, because they are written on a worker thread.
 */
package com.jh.news.news.model;

import android.app.Activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.util.GsonUtil;

import java.io.Serializable;
import java.util.concurrent.RejectedExecutionException;

public class PostCommentDTO implements Serializable {

    private String userId;

    private String commentId;

    private String sendName;

    private String appId;

    /**
     * content, newId, geographicInfo, parentId and toUserId start as empty strings instead of
     * null, so they hold a string value when the object is formatted into the request.
     */
    private String content = "";

    private String newId = "";

    private String geographicInfo = "";

    private String location;
    private int origin;
    private int accountType;
    private String parentId = "";
    private String toUserId = "";
    @Expose
    @SerializedName("Result")
    private boolean Result;

    @SerializedName("Error")
    private String Error;

    /**
     * Set from the server reply. Like every other non-transient field, it is part of the object
     * that queryPostComment formats into the request body.
     */
    private ReturnCommentDTO currentDTO;

    private byte[] voices;// 语音信息

    public static final String TAG = "PostComment";

    /**
     * 提交评论，完成后在UI线程执行回调
     *
     * @param activity
     * @param runnable
     */
    public void queryPostComment(Activity activity, Runnable runnable) {
        // Cleared first so that an exception or a failed parse reports false. Error is not
        // cleared, so it may still hold text from an earlier call.
        Result = false;
        Runnable runn = new Runnable() {
            public void run() {
                try {
                    JHHttpClient client = ContextDTO.getWebClient();
                    // The whole object, including Result, Error, voices and currentDTO, is
                    // formatted as the request body.
                    String colomns = client.request(
                            HttpUtil.URL_MANAGE_POST_COMMENTS,
                            GsonUtil.format(PostCommentDTO.this));
                    ReturnOutsideDto obj = GsonUtil
                            .parseMessage(colomns, ReturnOutsideDto.class);
                    // The returned comment is stored before the success check, so any data in the
                    // reply is kept even when IsSuccess is false. If the parse gives null, this
                    // line throws, the catch handles it, and Result stays false.
                    setCurrentReturnCommentDTO(obj.getData());
                    if (!obj.isIsSuccess()) {
                        setResult(false);
                        setError(obj.getMessage());
                    } else {
                        setResult(true);
                    }
                } catch (Exception e) {
                    // Any exception ends here with Result still false from the reset, and the
                    // callback below still runs.
                    e.printStackTrace();
                }

                // The callback runs after both success and failure, but only when both activity
                // and runnable are non-null.
                if (activity != null && runnable != null) {
                    activity.runOnUiThread(runnable);
                }
            }
        };
        try {
            NewsApplication.getmThreadPool().execute(runn);
        } catch (RejectedExecutionException r) {
            setResult(false);
            if (activity != null && runnable != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    public void setCurrentReturnCommentDTO(ReturnCommentDTO returnCommentDTO) {
        this.currentDTO = returnCommentDTO;

    }

    public ReturnCommentDTO getCurrentReturnCommentDTO() {
        return currentDTO;
    }

    /**
     * @return result
     */
    public boolean isResult() {
        return Result;
    }

    /**
     * The exact negation of isResult: it is true whenever the last post did not succeed, including
     * before any post.
     */
    public boolean hasDeleted() {
        return !isResult();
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setGeographicInfo(String geographicInfo) {
        this.geographicInfo = geographicInfo;
    }

    public String getNewId() {
        return newId;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setNewId(String newId) {
        this.newId = newId;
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

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

}
