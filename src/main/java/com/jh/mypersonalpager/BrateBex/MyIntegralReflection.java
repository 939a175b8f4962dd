/*
 * Opens the points page in the normal web component for a logged-in user, and starts login
 * otherwise.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

public class MyIntegralReflection {
	
	public void toMyIntegral(Context mContext) {
		if (ILoginService.getIntance().isUserLogin()) {
			CusTomTable cusTomTable = new CusTomTable();
			// Unlike the coupon URL, this one uses the SignAddress entry, a longer jhParams
			// placeholder list and needLogin=1.
			cusTomTable.setHrefUrl((AddressConfig.getInstance().getAddress("SignAddress")) +
					"MApp/MyScore?" +
					"jhParams=[userId|sessionId|orgId|appId|changeOrg|curChangeOrg|account]&" +
					"needLogin=1&" +
					"jhWebView=1");
			cusTomTable.setName("我的积分");
			NormalWebComponentReflection.executeStartHtmlActivity(mContext, cusTomTable);
		} else {
			LoginActivity.startLogin(mContext);
		}
	}
}
