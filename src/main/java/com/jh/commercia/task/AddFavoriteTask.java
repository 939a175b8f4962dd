/*
 * Sends a favourite request for one news item to the server and, on success, records the item
 * locally with the timestamp the server returns. doTask builds the request from the app id and
 * news id and parses the reply into a ReturnInfo. It then either fills the DTO and the local
 * favourites table, or writes the server's error into both the DTO and the task. success and fail
 * both hand that same DTO back through the optional IAddResult listener.
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.bean.FavorReq;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.User;
import com.jh.commercia.db.NewsFavouriteDBHelper;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

/**
 * 功能：收藏新闻任务
 */
public class AddFavoriteTask extends BaseActivityTask {
    /**
     * The item being favourited; doTask writes the outcome and the date or error into it, and both
     * callbacks return it to the listener.
     */
    private ReturnNewsDTO newsDTO;
    private IAddResult addResult;
    private BaseActivity baseActivity;
    /**
     * Passed through unchanged into the stored favourite row.
     */
    private int newsState;

    public AddFavoriteTask(BaseActivity activity, ReturnNewsDTO topNewsDTO, IAddResult addResult, int newsstate) {
        super(activity, null);
        this.addResult = addResult;
        this.newsDTO = topNewsDTO;
        this.baseActivity = activity;
        this.newsState = newsstate;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            FavorReq req = new FavorReq();
            req.setAppId(AppSystem.getInstance().getAppId());
            req.setNewsId(newsDTO.getNewsId());
            String resultString = client.request(HttpUtil.URL_MANAGE_ADD_TO_FAVOURITE, GsonUtil.format(req));
            ReturnInfo returnInfo = GsonUtil.parseMessage(resultString, ReturnInfo.class);
            if (returnInfo.isIsSuccess()) {
                newsDTO.setResult(true);
                // On success the reply's message carries the favourite time; it is parsed with a
                // millisecond pattern for the DTO and also stored as the raw string in the local
                // row.
                newsDTO.setFavoriteDate(DateUtils.dealString2Date(returnInfo.getMessage(), "yyyy.MM.dd HH:mm:ss:SSS"));
                // Null photo and new-style URLs are stored as empty strings, while the detail and
                // share URLs go in as they are.
                NewsFavouriteDBHelper.getInstance().setGoodState(1,
                        newsDTO.getNewsId(), User.getUserPreferenceId(),
                        returnInfo.getMessage(), newsDTO.getTitle(),
                        newsDTO.getNewsPhotoURL() == null ? "" : newsDTO.getNewsPhotoURL(),
                        newsDTO.getNewsUrlNew() == null ? "" : newsDTO.getNewsUrlNew(),
                        newsDTO.getDetailUrl(), newsDTO.getShareUrl(),
                        newsState, newsDTO.getPublishMethod());
            } else {
                // A rejected request reports failure through the base task's error message and
                // success flag rather than by throwing, using the server message as the error
                // text.
                newsDTO.setResult(false);
                newsDTO.setError(returnInfo.getMessage());
                setErrorMessage(returnInfo.getMessage());
                setSuccessFlag(false);
            }
        } catch (ContextDTO.UnInitiateException e) {
        }
    }

    @Override
    public void success() {
        super.success();
        if (addResult != null) {
            addResult.success(newsDTO);
        }
    }

    @Override
    public void fail(String errorMessage) {
        // The message argument is ignored; the listener gets the DTO, whose error field holds the
        // server text when the rejection came from doTask.
        if (addResult != null) {
            addResult.fail(newsDTO);
        }
    }
}
