/*
 * Requests invitation codes by posting GetInvitationCodeDTO to the invitation-code endpoint and
 * turns the reply into a key-to-value map. doTask() keeps the response as raw text. success()
 * parses it as a JSON array of objects that each carry "Key" and "Value", then hands the map to
 * the callback.
 */
package com.jh.ccp.dao.task;

import com.jh.app.util.BaseTask;
import com.jh.ccp.bean.GetInvitationCodeDTO;
import com.jh.ccp.utils.HttpUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInvitationCodeTask extends BaseTask {
    private ITaskCallBack getCodeCallBack;
    private GetInvitationCodeDTO getListCodeDTO;
    /**
     * Holds the raw JSON text from the server, which is parsed only in success().
     */
    private String result;

    public GetInvitationCodeTask(GetInvitationCodeDTO getListCodeDTO, ITaskCallBack getCodeCallBack) {
        this.getListCodeDTO = getListCodeDTO;
        this.getCodeCallBack = getCodeCallBack;
    }

    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // An uninitiated client ends the task in fail().
            result = client.request(HttpUtils.GET_INVITATION_CODE, GsonUtil.format(getListCodeDTO));
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
            throw new JHException(e);
        }
    }

    @Override
    public void success() {
        super.success();
        if (getCodeCallBack != null) {
            HashMap<String, String> resultMap = new HashMap<String, String>();
            try {
                // If the reply is not a JSON array, or an element lacks either field, the
                // exception ends the loop. The map keeps the entries read so far and is still
                // delivered. For example, [{"Key":"a","Value":"1"},{"Key":"b"}] yields {a=1}. When
                // a key repeats, the later value replaces the earlier one.
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject joo = array.getJSONObject(i);
                    resultMap.put(joo.get("Key").toString(), joo.get("Value").toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getCodeCallBack.success(resultMap);
        }
    }

    @Override
    public void fail(String message) {
        super.fail(message);
        if (getCodeCallBack != null) {
            getCodeCallBack.fail(message);
        }
    }
}
