/*
 * Posts an empty body to the GetBalanceAndTodayIncome endpoint and parses the reply into a
 * GoldNumberResDTO. On success it passes the result to the INotifyGoldMainCallBack. No constructor
 * takes the callback, so it must be set with setCallBack before the task finishes.
 */
package com.pelmedor.gold.task;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.cash.InterfaceUrlManager;
import com.pelmedor.gold.controller.INotifyGoldMainCallBack;
import com.pelmedor.gold.dto.GoldNumberResDTO;

import java.util.HashMap;

public class RefreshMainGoldNumberTask extends BaseTask {

    private INotifyGoldMainCallBack callBack;
    private GoldNumberResDTO dto;

    public INotifyGoldMainCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(INotifyGoldMainCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void doTask() throws JHException {
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        // The request carries the encoded application context as an "ApplicationContext" header.
        extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());

        try {
            JHHttpClient client = ContextDTO.getWebClient();
            // 10 second connect timeout and one retry, the same as GetEarnItemsTask.
            client.setConnectTimeout(10 * 1000);
            client.setRetryTimes(1);
            client.setHeaders(extraHeaders);
            String colomns = client.request(InterfaceUrlManager.GetBalanceAndTodayIncome(), "");
            dto = GsonUtil.parseMessage(colomns, GoldNumberResDTO.class);
        } catch (UnInitiateException e) {
            // Swallowed, leaving dto null, so success makes no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

    @Override
    public void success() {
        super.success();
        // Nothing is reported when parsing gave null or no callback was set.
        if (dto != null && callBack != null) {
            callBack.notifyGoldNumber(dto);
        }
    }

}
