/*
 * Fetches the author data for one news item and passes the reply, unparsed, to an IAddResult
 * listener. doTask posts the news id and app id as a JSON object and keeps the response string.
 * success forwards that string, while fail sends the literal "fail" and hides the activity's
 * loading indicator.
 */
package com.jh.commercia.task;

import android.content.Context;

import com.google.gson.JsonObject;
import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;

/**
 * 功能：获取新闻作者信息
 */
public class GetAuthorInfosTask extends BaseActivityTask {

    private Context mContext;
    private String newsId;
    private IAddResult iAddResult;
    private String resultString;

    public GetAuthorInfosTask(Context context, String rNewsId, IAddResult result) {
        // The context must be a BaseActivity: it is cast here and again in fail, so any other
        // Context throws ClassCastException.
        super((BaseActivity) context, null);
        this.iAddResult = result;
        this.mContext = context;
        newsId = rNewsId;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            JsonObject o = new JsonObject();
            o.addProperty("newsId", newsId);
            o.addProperty("appId", AppSystem.getInstance().getAppId());
            resultString = client.request(HttpUtil.GETAUTHORSBYNEWSID, o.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including a missing web client, becomes a JHException with no message
            // once the stack trace is printed.
            throw new JHException();
        }
    }

    public void fail(String errorMessage) {
        if (iAddResult != null) {
            iAddResult.fail("fail");
        }
        ((BaseActivity) mContext).hideLoading();
    }

    public void success() {
        super.success();
        if (iAddResult != null) {
            iAddResult.success(resultString);
        }
    }
}
