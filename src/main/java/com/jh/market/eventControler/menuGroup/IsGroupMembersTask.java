/*
 * Runs the group membership check as a BaseTask. doTask posts the request as JSON to the check URL
 * and keeps the raw response. success hands that string to the callback's onSuccess, and fail
 * calls onFail and shows a short toast. Any exception from the request is printed and rethrown as
 * a JHException.
 */
package com.jh.market.eventControler.menuGroup;

import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.util.HttpUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

public class IsGroupMembersTask extends BaseTask{

    private IresultCallBack callBack;
    private IsGroupMembersReq req;
    private String result;

    public IsGroupMembersTask(IsGroupMembersReq req,IresultCallBack callBack){
        this.req = req;
        this.callBack = callBack;
    }
    @Override
    public void doTask() throws JHException {
        try {
            JHHttpClient httpClient = ContextDTO.getWebClient();
            // With a null request no call is made and result stays null, which success then passes
            // on.
            if (req != null)
                result = httpClient.request(HttpUtils.getCheckUserAtSquareUrl(), GsonUtil.format(req));
        }catch (Exception e){
            e.printStackTrace();
            throw new JHException();
        }

    }

    @Override
    public void fail(String message) {
        super.fail(message);
        if (callBack != null){
            callBack.onFail();
        }
        String message1 = "群组权限获取失败";
        BaseToastV.getInstance(AppSystem.getInstance().getContext()).showToastShort(message1);
    }

    @Override
    public void success() {
        super.success();
        if (callBack != null){
            callBack.onSuccess(result);
        }
    }

    public interface IresultCallBack{
        void onSuccess(String string);

        void onFail();
    }
}
