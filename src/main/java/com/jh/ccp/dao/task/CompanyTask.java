/*
 * Posts a ReqCompanyDTO as JSON to the company-number endpoint and hands the parsed CompanyRes to
 * the callback. doTask() stores the result in res, and success() forwards it. fail() passes the
 * error message through fail(Object).
 */
package com.jh.ccp.dao.task;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.CompanyRes;
import com.jh.ccp.bean.ReqCompanyDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class CompanyTask extends BaseTask {
    private CompanyRes res;
    private ReqCompanyDTO companyDTO;
    private ITaskCallBack iCallBack;

    public CompanyTask(ReqCompanyDTO companyDTO, ITaskCallBack iCallBack) {
        this.companyDTO = companyDTO;
        this.iCallBack = iCallBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String result = client
                    .request(HttpUtils.COMPANY_NUMBER,
                            GsonUtil.format(companyDTO));
            res = GsonUtil.parseMessage(result, CompanyRes.class);
        } catch (ContextDTO.UnInitiateException e) {
            // A missing web client is only printed, so res stays null and success() forwards null
            // to the callback.
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        if (iCallBack != null) {
            iCallBack.success(res);
        }
    }

    @Override
    public void fail(String errorMessage) {
        if (iCallBack != null) {
            iCallBack.fail(errorMessage);
        }
    }

}
