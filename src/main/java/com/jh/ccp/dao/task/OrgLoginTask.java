/*
 * Completes login against the organization named in appId.xml. doTask() builds the request body
 * from OrgId, UserId and the ContextDTO JSON, then parses the reply. success() accepts the reply
 * only if it parsed, reports success, and carries a context whose employee id passes the check. It
 * then stores the raw reply with ContextDTO.setContext. Every other case, and fail(), sends a
 * fixed failure message to the callback.
 */
package com.jh.ccp.dao.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;

public class OrgLoginTask extends BaseTask {
    private String result;
    private ITaskCallBack loginCallBack;
    private String contextString;
    private String OrgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
    private String UserId;
    private Context context;
    private ContextDTO.ReturnInfo returnInfo;

    public OrgLoginTask(Context context, String UserId, String contextString, ITaskCallBack loginCallBack) {
        this.UserId = UserId;
        this.contextString = contextString;
        this.loginCallBack = loginCallBack;
        this.context = context;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // contextString goes in as raw JSON, so it must be a valid JSON object; OrgId and
            // UserId are placed between quotes as they are. For example, "o", "u" and {} give
            // {"OrgId":"o","UserId":"u","ContextDTO":{}}.
            String req = "{\"OrgId\":\"" + OrgId + "\"," + "\"UserId\":\"" + UserId + "\"," + "\"ContextDTO\":" + contextString + "}";
            result = client.request(HttpUtils.ORGLOGIN, req);
            returnInfo = GsonUtil.parseMessage(result, ContextDTO.ReturnInfo.class);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            throw new JHException("请求组织信息失败");
        }
    }

    @Override
    public void success() {
        if (loginCallBack != null) {
            if (returnInfo == null
                    || !returnInfo.isIsSuccess()
                    || returnInfo.getContextDTO() == null
                    || returnInfo.getContextDTO().getEmployeeId().equals("00000000-0000-0000-0000-000000000000")) {//EmployeeId为全零,说明不在这个组织下
                loginCallBack.fail("您不是该组织的用户");
            } else {
                try {
                    // The whole raw reply is stored, not the parsed object, and an encoding
                    // exception here turns success into the failure message.
                    ContextDTO.setContext(result);
                    loginCallBack.success("成功");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    loginCallBack.fail("请求组织信息失败");
                }
            }
        }
    }

    @Override
    public void fail(String errorMessage) {
        if (loginCallBack != null) {
            // errorMessage is ignored, and the callback gets the same fixed message as a failed
            // request.
            loginCallBack.fail("请求组织信息失败");
        }
    }
}
