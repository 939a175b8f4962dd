/*
 * Asks the server for the signed-in user's employee record and decides whether the account may
 * stay logged in. doTask() posts hasFeatureReqDTO as JSON to the employee-info endpoint and parses
 * the reply into orgUserInfoDTO. success() reads that field and webClientUnInitiated, both set
 * only by doTask(), so it must run after doTask(). An enabled record goes to success(Object) and a
 * missing web client goes to fail(). Any other case logs the user out and sends fail(Object) with
 * the disabled-account message.
 */
package com.jh.ccp.dao.task;

import android.util.Log;

import com.jh.app.util.BaseTask;
import com.jh.ccp.CCPAppinit;
import com.jh.ccp.bean.HasFeatureDTO;
import com.jh.ccp.bean.OrgUserInfoDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class CheckEmployeeManageTask extends BaseTask {
    private ITaskCallBack loginCallBack;
    private HasFeatureDTO hasFeatureReqDTO;
    private OrgUserInfoDTO orgUserInfoDTO;
    /**
     * Set only in the catch block of doTask(). success() checks it before the record, so a missing
     * client never logs the user out.
     */
    private boolean webClientUnInitiated;

    public CheckEmployeeManageTask(HasFeatureDTO hasFeatureReqDTO, ITaskCallBack iCallBack) {
        this.hasFeatureReqDTO = hasFeatureReqDTO;
        this.loginCallBack = iCallBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String result = client
                    .request(HttpUtils.GET_EMPLOYEE_INFO,
                            GsonUtil.format(hasFeatureReqDTO));
            orgUserInfoDTO = GsonUtil.parseMessage(result,
                    OrgUserInfoDTO.class);
            // The request is formatted a second time for the log, and the raw reply is logged as
            // well.
            Log.e("checkEmployee", "url=" + HttpUtils.GET_EMPLOYEE_INFO+ ", request=" +
                    GsonUtil.format(hasFeatureReqDTO)+",res="+result);
        } catch (ContextDTO.UnInitiateException e) {
            // If the web client is not initiated the exception is printed and success() reports
            // fail without treating the account as disabled.
            e.printStackTrace();
            webClientUnInitiated = true;
        }
    }

    @Override
    public void fail(String errorMessage) {
        if(loginCallBack != null){
            // The error message is dropped, and the callback gets the no-argument fail().
            loginCallBack.fail();
        }
    }

    @Override
    public void success() {
        if(loginCallBack != null){
            // A null record (unparsable) is treated the same as a disabled
            // account: the user is logged out before the callback hears fail.
            if(webClientUnInitiated){
                loginCallBack.fail();
            }else if(orgUserInfoDTO != null && orgUserInfoDTO.isIsEnable()){
                loginCallBack.success(orgUserInfoDTO);
            }else{
                // Logout runs before the callback, so the listener is called with the account
                // already signed out.
                CCPAppinit.getInstance(AppSystem.getInstance().getContext()).logOut(false,false);
                loginCallBack.fail("您的账号已经被禁用,请联系管理员");
            }
        }
    }
}
