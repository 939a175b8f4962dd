/*
 * Fetches a list of users from a server endpoint and turns each returned entry into a ContactDTO.
 * doTask posts the serialized request, parses the reply into the nested RetDTO and CompereDTO
 * shapes, and fills the contacts field. Because success and fail only hand that field to the
 * optional callback, doTask must run before either of them. Any exception in doTask is logged and
 * rethrown as a plain JHException.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetCompereInfosReq;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetCompereTask extends BaseTask {
    private GetCompereInfosReq getInfosReq;
    private String result;
    List<ContactDTO> contacts = new ArrayList<ContactDTO>();
    private ICallBack<List<ContactDTO>> callBack;

    public GetCompereTask(GetCompereInfosReq getInfosReq, ICallBack<List<ContactDTO>> callBack) {
        this.getInfosReq = getInfosReq;
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            result = client.request(HttpUtils.getCompereURL(), GsonUtil.format(getInfosReq));
            RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
            // A reply that fails to parse or has no Content ends the task normally, so success
            // later delivers an empty list instead of failing.
            if (reqResult == null || reqResult.Content == null) {
                return;
            }
            
            for (CompereDTO compereDTO : reqResult.Content) {
                ContactDTO contact = new ContactDTO();
                contact.setUserid(compereDTO.UserId);
                contact.setName(compereDTO.UserName);
                String appID = AppSystem.getInstance().getAppId();
                // An empty or null AppId in the entry falls back to this app's own id, so each
                // contact carries an app id.
                contact.setUserAppId(TextUtils.isEmpty(compereDTO.AppId) ? appID :compereDTO.AppId);
                contact.setUrl(compereDTO.Icon);
                // Every contact built here gets the same fixed scene type string.
                contact.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                contacts.add(contact);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    /**
     * Mirrors the reply JSON, so the field name must match the key the parser reads.
     */
    class RetDTO {
        List<CompereDTO> Content;
    }
    
    public class CompereDTO {
        public String AppId;
        public String UserId;
        public String UserName;
        public String Icon;
    }

    @Override
    public void success() {
        super.success();
        if (callBack != null) {
            callBack.success(contacts);
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callBack != null) {
            // Failure always reports null, never the partly filled contacts list.
            callBack.fail(null);
        }
    }
}
