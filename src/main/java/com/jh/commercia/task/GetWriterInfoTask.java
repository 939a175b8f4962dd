/*
 * Looks up the author of a news item and keeps the author's user id for the caller to read
 * afterwards. doTask only fetches the raw JSON reply. success parses it into a GetAuthorReturnInfo
 * and sets authorId only when the reply is flagged successful and carries a user id; otherwise it
 * calls fail, which only logs. Callers should read getAuthorId after success has run, since it
 * stays null in every failing case.
 */
package com.jh.commercia.task;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.bean.GetAuthorReturnInfo;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

public class GetWriterInfoTask extends BaseActivityTask {

    /**
     * Starts as the empty string rather than null, and stays so when the web client is not
     * initialised.
     */
    String result = "";
    GetAuthorReturnInfo authorInfo;

    private String newsId;
    private String authorId;

    /**
     * This constructor leaves newsId null, so the request then carries a JSON null for newsId.
     */
    public GetWriterInfoTask(BaseActivity activity, String loading_mes) {
        super(activity, loading_mes);
    }

    public GetWriterInfoTask(BaseActivity activity, String newsId, String loading_mes) {
        super(activity, loading_mes);
        this.newsId = newsId;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            JsonObject o = new JsonObject();
            o.addProperty("newsId", newsId);
            o.addProperty("appId", AppSystem.getInstance().getAppId());
            result = client.request(HttpUtil.GETAUTHORSBYNEWSID, o.toString());
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        LogUtil.println("errorMessage=" + errorMessage);
    }

    @Override
    public void success() {
        super.success();
        // Each rejected case, whether a null reply, an unparsable reply, a reply not flagged
        // successful, or one without data or user id, calls fail with an empty message.
        if (result == null) {
            fail("");
        } else {
            authorInfo = GsonUtil.parseMessage(result, GetAuthorReturnInfo.class);
            if (authorInfo == null) {
                fail("");
            } else {
                if (authorInfo.isIsSuccess()) {
                    if (authorInfo.getData() == null || authorInfo.getData().getUserId() == null) {
                        fail("");
                    } else {
                        setAuthorId(authorInfo.getData().getUserId());
                    }
                } else {
                    fail("");
                }
            }
        }
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }
}
