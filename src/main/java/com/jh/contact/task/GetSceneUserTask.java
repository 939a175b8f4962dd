/*
 * Fetches the users of a scene from a server endpoint and builds a ContactDTO for each one. Each
 * contact gets the request's scene type and app id, plus a display name from getUserName. doTask
 * fills the contacts field; success passes it to the optional callback and fail passes null.
 * getUserName is static and is also used by GetSceneUserByIndexTask.
 */
package com.jh.contact.task;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.ContactSceneDTO;
import com.jh.contact.domain.GetUserInfosReq;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class GetSceneUserTask extends BaseTask {
    private GetUserInfosReq getInfosReq;
    private String sceneName;
    private String result;
    List<ContactDTO> contacts = new ArrayList<ContactDTO>();
    private ICallBack<List<ContactDTO>> callBack;

    public GetSceneUserTask(GetUserInfosReq getInfosReq, String chatName, ICallBack<List<ContactDTO>> callBack) {
        this.getInfosReq = getInfosReq;
        // A null chat name becomes an empty string. As a result, getUserName's null fallback never
        // applies for this task, and a contact with every field empty gets an empty name.
        this.sceneName = chatName == null ? "" : chatName;
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            result = client.request(HttpUtils.getSceneUserURL(), GsonUtil.format(getInfosReq));
            RetDTO reqResult = GsonUtil.parseMessage(result, RetDTO.class);
            if (reqResult == null || reqResult.Content == null) {
                return;
            }
            for (ContactSceneDTO contactScene : reqResult.Content) {
                ContactDTO contact = contactScene.getContactDTO();
                if (getInfosReq != null && contact != null) {
                    // This runs before the null check below, so it skips a null contact itself.
                    contact.setSceneType(getInfosReq.getSceneType());
                }
                // The contact is added even when it is null; the check that follows only skips
                // naming it.
                contacts.add(contact);
                if (contact == null) {
                    continue;
                }
                String name = getUserName(contact,sceneName);
                // The contact's app id comes from the request, not from this app's own id as in
                // GetSceneUserByIndexTask.
                contact.setUserAppId(getInfosReq.getAppId());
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
    
    /**
     * Builds the display name from name, display name and position,
     * falling back to the scene name when all are empty.
     */
    public static String getUserName(ContactDTO contact, String sceneName) {
        // A display name takes precedence over a name when both are set, and a position is added
        // as a bracketed prefix.
        String name = contact.getName();
        String displayName = contact.getDisplayName();
        String position = contact.getPosition();
        String chatName = sceneName;
        if (chatName == null) {
            // A null scene name falls back to a fixed label.
            chatName = "客服";
        }

        // Examples: name "Ann", empty display name and position "Lead" gives "[Lead] Ann". Name
        // "Ann", display name "A" and empty position gives "A". All three empty gives the chat
        // name.
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(displayName)) {
                if (TextUtils.isEmpty(position)) {
                    name = chatName;
                } else {
                    name = "[" + position + "]";
                }
            } else {
                if (TextUtils.isEmpty(position)) {
                    name = displayName;
                } else {
                    name = "[" + position + "] " + displayName;
                }
            }
        } else {
            if (TextUtils.isEmpty(displayName)) {
                if (!TextUtils.isEmpty(position)) {
                    name = "[" + position + "] " + name;
                }
            } else {
                if (TextUtils.isEmpty(position)) {
                    name = displayName;
                } else {
                    name = "[" + position + "] " + displayName;
                }
            }

        }
        return name;
    }
}
