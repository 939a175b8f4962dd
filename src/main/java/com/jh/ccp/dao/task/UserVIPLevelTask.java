/*
 * Fetches a user's VIP privilege data. doTask serialises the request with GsonUtil, posts it to
 * the level endpoint and parses the reply into VIPPrivilegeDTO. success and fail both forward to
 * the optional callback. fail passes whatever res holds at that point, which stays null unless a
 * parse has finished.
 */
package com.jh.ccp.dao.task;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.VIPPrivilegeDTO;
import com.jh.ccp.bean.VIPUserLevelReq;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class UserVIPLevelTask extends BaseTask {

    /**
     * Written only by doTask and read by both callbacks.
     */
    private VIPPrivilegeDTO res;
    private VIPUserLevelReq req;
    private ITaskCallBack iCallBack;

    public UserVIPLevelTask(VIPUserLevelReq req, ITaskCallBack iCallBack) {
        this.req = req;
        this.iCallBack = iCallBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient mClient = ContextDTO.getWebClient();
            String result = mClient.request(HttpUtils.USER_IU_LEVEL, GsonUtil.format(req));
            res = GsonUtil.parseMessage(result, VIPPrivilegeDTO.class);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            throw new JHException(e);
        }

    }

    @Override
    public void success() {
        super.success();
        if (iCallBack != null) {
            iCallBack.success(res);
        }
    }

    @Override
    public void fail(String errorMessage) {
        if (iCallBack != null) {
            iCallBack.fail(res);
        }
    }
}
