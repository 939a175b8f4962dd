/*
 * JavaScript bridge for a WebView. aliPayGuarantee parses the page's JSON into an
 * AlipayGuaranteeWebDTO and starts the store-owner lookup on a new GetAliGuaranteeTaskManager,
 * passing the stored callback and no loading indicator.
 */
package com.jh.paymentcomponent.web.ali.guarantee;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jh.paymentcomponentinterface.callback.ISetPayendDataCallback;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeWebDTO;
import com.jh.util.GsonUtil;

public class AliPayGuarantee {
    private Context context;
    private ISetPayendDataCallback callback;

    public AliPayGuarantee(Context context, ISetPayendDataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @JavascriptInterface
    public void aliPayGuarantee(String objectJson) {
        // Null or empty JSON is ignored, so no task starts and the callback is never called.
        if (TextUtils.isEmpty(objectJson)) {
            return;
        }
        AlipayGuaranteeWebDTO reqData = GsonUtil.parseMessage(objectJson, AlipayGuaranteeWebDTO.class);
        GetAliGuaranteeTaskManager manager = new GetAliGuaranteeTaskManager();
        manager.execGetStoreOwnerIdTask(reqData, context, callback, null);

    }

}
