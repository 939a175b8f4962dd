/*
 * Background task that fetches Alipay information for the configured custom app id. doTask throws
 * a JHException at once when the network is down. Otherwise it posts a JSON body holding appId to
 * the GetAlipayInfo URL, with a 10-second connect timeout and one retry, and parses the reply into
 * an AlipaySDTO. success and fail both hand the stored DTO to the optional callback, so the
 * callback has to accept null, which it gets whenever the request never completed.
 */
package com.jh.paymentcomponent.web.ali;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.PayUrls;
import com.jh.util.GsonUtil;
import com.jh.utils.WebSpUtil;

import java.util.HashMap;
import java.util.Map;

public class GetAlipayInfoTask extends BaseTask {

    private AlipaySDTO dto;
    private IGetAlipayInfoCallback callback;

    private Context context;
    
    public GetAlipayInfoTask(Context context, GetAlipayInfoTask.IGetAlipayInfoCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void doTask() throws JHException {
        boolean result = NetworkUtils.isNetworkAvailable(context);
        if (!result) {
            // Throwing here ends the task before any request, so fail runs with dto still null.
            throw new JHException("net do not work!!!");
        }
        JHHttpClient client = null;
        try {
            client = ContextDTO.getWebClient();
            client.setConnectTimeout(10000);
            client.setRetryTimes(1);
            Map<String, String> reqs = new HashMap<String, String>();
            reqs.put("appId",WebSpUtil.getInstance().getCustom_appId());
            String colomns = client.request(PayUrls.GetAlipayInfo(), GsonUtil.toJson(reqs));
            dto = GsonUtil.parseMessage(colomns, AlipaySDTO.class);
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            callback.initAlipayInfo(dto);
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callback != null) {
            callback.initAlipayInfo(dto);
        }
    }

    public static interface IGetAlipayInfoCallback {

        public void initAlipayInfo(AlipaySDTO mAlipaySDTO);
    }

}
