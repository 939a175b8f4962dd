/*
 * Opens the guarantee WebView checkout after a store-owner lookup. startAlipayWebActivity first
 * shows the optional loading indicator, then runs the lookup on a fresh
 * GetAliGuaranteeTaskManager. Its callback opens AlipayGuaranteeWebActivity when the result
 * carries a page URL and shows a toast otherwise.
 */
package com.jh.paymentcomponent.web.ali.guarantee;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseToastV;
import com.jh.paymentcomponentinterface.callback.ILoading;
import com.jh.paymentcomponentinterface.callback.ISetPayendDataCallback;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeData;
import com.jh.paymentcomponentinterface.model.AlipayGuaranteeWebDTO;

public class AlipayWebActivityStartManager {
    private Context context;
    GetAliGuaranteeTaskManager manager = new GetAliGuaranteeTaskManager();

    public AlipayWebActivityStartManager(Context context) {
        this.context = context;
    }
    
    public void startAlipayWebActivity(AlipayGuaranteeWebDTO info,ILoading loading) {
        showLoading(loading);
        GetAliGuaranteeTaskManager manager = new GetAliGuaranteeTaskManager();
        manager.execGetStoreOwnerIdTask(info, context, new ISetPayendDataCallback() {
            
            @Override
            public void setPayendData(AlipayGuaranteeWebDTO reqData,AlipayGuaranteeData data) {
                // A null result or an empty page URL both count as failure.
                if(data==null || TextUtils.isEmpty(data.getData())){
                    // The toast shows the server message when one is present, and a fixed retry
                    // text otherwise, including when data is null.
                    BaseToastV.getInstance(context).showToastShort(data==null || TextUtils.isEmpty(data.getMessage())? "稍后重试":data.getMessage());
                }else{
                    AlipayGuaranteeWebActivity.startAlipayWithGoldGuarantee(context, data, reqData);
                }
            }
        },loading);
    }

    private void showLoading(ILoading loading) {
        if (loading != null) {
            loading.showLoading();
        }
    }

}
