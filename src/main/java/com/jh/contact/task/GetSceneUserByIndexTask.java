/*
 * Fetches the users of a scene identified by an index from a server endpoint. Each reply entry
 * becomes a ContactDTO with a computed display name and this app's id. doTask fills the contacts
 * field, and success and fail pass either that list or null to the optional callback.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactSceneDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetSceneUserByIndexTask extends BaseTask {
    private int index;
    private String sceneName;
    private String result;
    List<ContactDTO> contacts = new ArrayList<ContactDTO>();
    private ICallBack<List<ContactDTO>> callBack;

    public GetSceneUserByIndexTask(int index, String sceneName, ICallBack<List<ContactDTO>> callBack) {
        this.callBack = callBack;
        this.index = index;
        this.sceneName = sceneName;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            String appid  = AppSystem.getInstance().getAppId();
            result = client.request(HttpUtils.getSceneUsersByIndexURL(),
                    "{\"appId\":\"" + appid + "\",\"index\":" + index + "}");
            RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
            if (reqResult == null || reqResult.Content == null) {
                return;
            }
            for (ContactSceneDTO contactScene : reqResult.Content) {
                ContactDTO contact = contactScene.getContactDTO();
                // Entries are added before the null check, so a null contact still appears in the
                // delivered list.
                contacts.add(contact);
                
                if (contact == null) {
                    continue;
                }
                // The naming rules are shared with GetSceneUserTask. A null sceneName falls back
                // there to a fixed label.
                String name = GetSceneUserTask.getUserName(contact,sceneName);
                String appId = AppSystem.getInstance().getAppId();
                // Every contact here gets this app's own id, whatever the reply held.
                contact.setUserAppId(appId);
                contact.setName(name);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new JHException();
        }
    }

    class RetDTO {
        List<ContactSceneDTO> Content;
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
