/*
 * Asks the server whether one news item is already collected and reports the answer through
 * IAddResult. doTask serialises a BaseObject holding the app id and news id, and treats a null
 * reply or the text "false" in any letter case as not collected by throwing. Both callbacks hand
 * back the same unchanged DTO, so the listener tells the outcomes apart only by which method is
 * called.
 */
package com.jh.commercia.task;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.task.interfac.IAddResult;
import com.jh.commercia.utils.HttpUtil;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class GetCollectTask extends BaseActivityTask {

    private String result;
    private ReturnNewsDTO returnNewsDTO;
    private IAddResult addResult;

    public GetCollectTask(BaseActivity activity, ReturnNewsDTO topNewsDTO, IAddResult addResult) {
        super(activity, null);
        this.addResult = addResult;
        this.returnNewsDTO = topNewsDTO;
    }

    @Override
    public void fail(String errorMessage) {
        if (addResult != null) {
            addResult.fail(returnNewsDTO);
        }
    }

    @Override
    public void success() {
        // The listener is notified before super.success() here, the reverse of the order used in
        // AddFavoriteTask.
        if (addResult != null) {
            addResult.success(returnNewsDTO);
        }
        super.success();
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient httpClient = ContextDTO.getWebClient();
            BaseObject baseObject = new BaseObject();
            baseObject.setAppId(AppSystem.getInstance().getAppId());
            baseObject.setNewsId(returnNewsDTO.getNewsId());
            result = httpClient
                    .request(HttpUtil.URL_GET_COLLECT_STATE, GsonUtil.format(baseObject));
            // For example "False" or "FALSE" ends in the exception, while any other non-null text,
            // such as "true", counts as collected.
            if (result == null || result.equalsIgnoreCase("false")) {
                throw new JHException("not yet collect ");
            }
        } catch (Exception e) {
            throw new JHException("GetCollectTask error");
        }
    }

    /**
     * Request body only; Gson writes its two fields under the keys newsId and appId.
     */
    private class BaseObject {
        private String newsId;
        private String appId;

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
