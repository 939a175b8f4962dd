/*
 * Fetches department and user information by posting DeptAndUserInfoReqDTO as JSON to the
 * user-dept endpoint and parsing the reply into GetDeptUserInfoDTO. success() and fail() first run
 * the BaseTask versions, then forward the parsed object or the error message to the callback when
 * one is set.
 */
package com.jh.ccp.dao.task;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.DeptAndUserInfoReqDTO;
import com.jh.ccp.bean.GetDeptUserInfoDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class DeptAndUserInfoTask extends BaseTask {
    private DeptAndUserInfoReqDTO reqDTO;
    private ITaskCallBack callBack;
    private GetDeptUserInfoDTO mDeptUserInfo;

    public DeptAndUserInfoTask(DeptAndUserInfoReqDTO reqDTO, ITaskCallBack callBack) {
        this.reqDTO = reqDTO;
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String result = client.request(HttpUtils.GET_USERDEPT_NEW_INFO,
                    GsonUtil.format(reqDTO));
            mDeptUserInfo = GsonUtil.parseMessage(result, GetDeptUserInfoDTO.class);
        } catch (ContextDTO.UnInitiateException e) {
            // A missing web client is only printed, so mDeptUserInfo stays null and success()
            // passes null on.
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        super.success();
        if (null != callBack) {
            callBack.success(mDeptUserInfo);
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (null != callBack) {
            callBack.fail(errorMessage);
        }
    }
}
