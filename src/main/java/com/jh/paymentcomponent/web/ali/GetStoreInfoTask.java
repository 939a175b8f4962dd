/*
 * Background task that fetches the store owner record for the configured custom app id. doTask
 * posts a JSON body holding appId to the GetAppById URL, with a 10-second connect timeout and one
 * retry, and parses the reply into StoreOwnerInfo. It does not check the network first. success
 * and fail both pass the stored result, which may be null, to the optional callback before running
 * the base method.
 */
package com.jh.paymentcomponent.web.ali;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.PayUrls;
import com.jh.util.GsonUtil;
import com.jh.utils.WebSpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetStoreInfoTask extends BaseTask {

    private StoreOwnerInfo dto;
    private IGetStoreInfoCallback callback;

    public GetStoreInfoTask(IGetStoreInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void doTask() throws JHException {
        JHHttpClient client = null;
        try {
            client = ContextDTO.getWebClient();
            client.setConnectTimeout(10000);
            client.setRetryTimes(1);
            Map<String, String> reqs = new HashMap<String, String>();
            reqs.put("appId",WebSpUtil.getInstance().getCustom_appId());
            String colomns = client.request(PayUrls.GetAppById(), GsonUtil.toJson(reqs));
            dto = GsonUtil.parseMessage(colomns, StoreOwnerInfo.class);
        } catch (ContextDTO.UnInitiateException e) {
             e.printStackTrace();
        }
    }

    @Override
    public void success() {
        if (callback != null) {
            callback.saveStoreInfo(dto);
        }
        super.success();
    }

    @Override
    public void fail(String errorMessage) {
        if (callback != null) {
            callback.saveStoreInfo(dto);
        }
        super.fail(errorMessage);
    }

    public static interface IGetStoreInfoCallback {

        public void saveStoreInfo(StoreOwnerInfo data);
    }

}
