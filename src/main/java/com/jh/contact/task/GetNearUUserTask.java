/*
 * Requests nearby users from a server endpoint and maps each reply entry into a ContactDTO with
 * name, icon, id, distance, app id and sex. doTask fills the contacts field, and success or fail
 * then pass the outcome to the optional callback. Exceptions are logged and rethrown as
 * JHException, and fail then reports null.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.GetNearUUserDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetNearUUserTask extends BaseTask {
    private GetNearUUserDTO reqDTO;
    private String result;
    List<ContactDTO> contacts = new ArrayList<ContactDTO>();
    private ICallBack<List<ContactDTO>> callBack;

    public GetNearUUserTask(GetNearUUserDTO getInfosReq, ICallBack<List<ContactDTO>> callBack) {
        this.reqDTO = getInfosReq;
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // A null request skips the network call and the task ends normally, so success
            // delivers an empty list.
            if (reqDTO == null) {
                return;
            }
            result = client.request(HttpUtils.getNearYouUserURL(), GsonUtil.format(reqDTO));
            RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
            // A reply that fails to parse or has no Content also yields an empty list through
            // success.
            if (reqResult == null || reqResult.Content == null) {
                return;
            }
            for (NearUserInfo info : reqResult.Content) {
                ContactDTO dto = new ContactDTO();
                if (TextUtils.isEmpty(info.uName)) {
                    // An empty or null user name is replaced by a fixed label, so the contact's
                    // name is never empty.
                    dto.setName("手机网友");
                } else {
                    dto.setName(info.uName);
                }
                dto.setSceneType("1920af7d-2aae-416c-a5e7-bcd108f91455");
                dto.setUrl(info.uIcon);
                dto.setUserid(info.uId);
                dto.setDistance(info.dis);
                dto.setUserAppId(info.appId);
                dto.setSex(info.uSex);
                contacts.add(dto);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    class RetDTO {
        List<NearUserInfo> Content;
    }

    /**
     * The field names match the reply JSON keys. dis is parsed as an int and copied unchanged into
     * the contact's distance.
     */
    class NearUserInfo {
        public String uId;
        public String uName;
        public String uIcon;
        public int dis;
        public String appId;
        public String uSex;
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
            callBack.fail(null);
        }
    }
}
