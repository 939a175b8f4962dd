/*
 * Background task that reports an order's status to the commodity-order service. doTask posts a
 * JSON map to the UpdateCommodityOrder URL with a 10-second connect timeout and one retry. The map
 * holds the app id, the order id, the logged-in user's id, the payment type taken from notifyType
 * and a fixed state. The reply is kept in jsonObject, but success and fail never read it: success
 * reports payStatus 1 and fail reports 2 to the optional callback.
 */
package com.jh.paymentcomponent.web.ali;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.PayUrls;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

public class NotifyOrderStatusTask extends BaseTask {

    private static final int PAY_SUCCESS = 1;
    private String appId;
    private String notifyType;
    private String orderId;
    private static final String NOTIFY_URL = AddressConfig.getInstance().getAddress("BTPAddress")
            + "Pelmedor.AMP.BTP.SV.CommodityOrderSV.svc/UpdateCommodityOrder";
    private String jsonObject;
    private INotifyOrderStatusCallback callback;

    /**
     * The argument order is orderId, appId, notifyType. The guarantee activity passes "3" as
     * notifyType and null as the callback.
     */
    public NotifyOrderStatusTask(String orderId, String appId, String notifyType,
            INotifyOrderStatusCallback callback) {
        this.appId = appId;
        this.notifyType = notifyType;
        this.orderId = orderId;
        this.callback = callback;
    }

    @Override
    public void doTask() throws JHException {
        JHHttpClient client = null;
        try {
            client = ContextDTO.getWebClient();
            client.setConnectTimeout(10000);
            client.setRetryTimes(1);
            Map<String, Object> reqs = new HashMap<String, Object>();
            reqs.put("appId", this.appId);
            // The state is always the string "1", whatever the payment outcome.
            reqs.put("state", "1");
            reqs.put("orderId", this.orderId);
            // The user id is read when the task runs, so it reflects the login at that moment.
            reqs.put("userId", ILoginService.getIntance().getLoginUserId());
            reqs.put("payment", this.notifyType);
            jsonObject = client.request(PayUrls.UpdateCommodityOrder(), GsonUtil.toJson(reqs));
        } catch (ContextDTO.UnInitiateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success() {
        super.success();
        if (callback != null) {
            callback.notifyCashPay(1);
        }
    }

    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
        if (callback != null) {
            callback.notifyCashPay(2);
        }
    }

    /**
     * payStatus is 1 after success and 2 after fail.
     */
    public static interface INotifyOrderStatusCallback{
        public void notifyCashPay(int payStatus);
    }
}
