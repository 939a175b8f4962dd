/*
 * Posts an IsNPCReqDTO as JSON to the IS_NPC endpoint and passes the parsed IsNPCResDTO to the
 * callback. doTask() fills res. success() forwards res to the callback before running the BaseTask
 * success.
 */
package com.jh.ccp.dao.task;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.IsNPCReqDTO;
import com.jh.ccp.bean.IsNPCResDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class IsCustomerNPCTask extends BaseTask {
    private IsNPCReqDTO versionDTO;
    private ITaskCallBack iCallBack;
    private IsNPCResDTO res;

    public IsCustomerNPCTask(IsNPCReqDTO versionDTO, ITaskCallBack iCallBack) {
        this.versionDTO = versionDTO;
        this.iCallBack = iCallBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String result = client
                    .request(HttpUtils.IS_NPC,
                            GsonUtil.format(versionDTO));
            res = GsonUtil.parseMessage(result, IsNPCResDTO.class);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            // The exception is wrapped and rethrown rather than swallowed, so doTask() does not
            // return normally without a response.
            throw new JHException(e);
        }
    }

    @Override
    public void success() {
        if (iCallBack != null) {
            iCallBack.success(res);
        }
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        if (iCallBack != null) {
            // The callback receives res instead of the error message, and res is null when no
            // reply was parsed.
            iCallBack.fail(res);
        }
    }

}
