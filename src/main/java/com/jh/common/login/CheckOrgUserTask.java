/*
 * Background task that asks whether a user belongs to an organisation and hands the boolean answer
 * to an ICallBack. doTask first looks for a reply cached through SharedPreferencesUtil; only when
 * none is stored does it post the CheckOrgUserDto as JSON to the organisation query service and
 * cache the raw reply. Any exception, including a reply that parses to null, is rethrown as a
 * plain JHException. success passes IsSuccess to the callback, and fail forwards the error
 * message.
 */
package com.jh.common.login;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.bean.CheckOrgUserDto;
import com.jh.common.login.callback.ICallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class CheckOrgUserTask extends BaseTask {
    private CheckOrgUserDto dto;
    /**
     * Set by doTask and read by success; result keeps the raw reply text that is cached.
     */
    private ResultDTO resultDto;
    private String result;
    private ICallBack<String> callBack;
    
    public CheckOrgUserTask(CheckOrgUserDto dto,ICallBack<String> callBack){
        this.dto = dto;
        this.callBack = callBack;
    }
    
    @Override
    public void doTask() throws JHException {
        try {
            // The cached reply is used whatever org id or user id the dto carries.
            String orgCheckResult = SharedPreferencesUtil.getInstance().getCheckOrg();
            if (!TextUtils.isEmpty(orgCheckResult)) {
                resultDto = GsonUtil.parseMessage(orgCheckResult, ResultDTO.class);
                if (resultDto == null) {
                    throw new JHException();
                }
            } else {
                JHHttpClient client = ContextDTO.getWebClient();
                String url = AddressConfig.getInstance().getAddress("EBCAddress")
                        + "Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/CheckOrgUser";
                result = client.request(url, GsonUtil.format(dto));
                resultDto = GsonUtil.parseMessage(result, ResultDTO.class);
                if (resultDto == null) {
                    throw new JHException();
                }
                // Cached only after parsing succeeds, so an unparseable reply is never stored.
                SharedPreferencesUtil.getInstance().saveCheckOrg(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }
    
    @Override
    public void success() {
        super.success();
        // A cached or fetched reply that parsed to null is sent to fail() by doTask, so resultDto
        // is set here.
        if (callBack != null && resultDto != null) {
            callBack.success(resultDto.IsSuccess);
        }
    }
    
    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callBack != null) {
            callBack.fail(errorMessage);
        }
    }
    
    /**
     * Only IsSuccess is read by this task; Message is parsed but not used here.
     */
    class ResultDTO{
        boolean IsSuccess;
        String Message;
    }
}
