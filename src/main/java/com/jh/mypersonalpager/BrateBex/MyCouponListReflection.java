/*
 * Opens the coupon list in the normal web component for a logged-in user, and sends anyone else to
 * the login screen instead.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

public class MyCouponListReflection {
	
	public void toMyCouponList(Context mContext) {
		if (ILoginService.getIntance().isUserLogin()) {
			CusTomTable cusTomTable = new CusTomTable();
			// The base address comes from the COUPONAddress config entry; jhParams carries userId
			// and sessionId as bracketed placeholder names, not as actual values.
			cusTomTable.setHrefUrl((AddressConfig.getInstance().getAddress("COUPONAddress")) +
					"CouponList/Index?" +
					"SrcType=36&" +
					"producttype=appcjzy&" +
					"source=internal&" +
					"type=tuwen&" +
					"jhParams=[userId|sessionId]&" +
					"jhWebView=1");
			cusTomTable.setName("我的优惠券");
			NormalWebComponentReflection.executeStartHtmlActivity(mContext, cusTomTable);
		} else {
			LoginActivity.startLogin(mContext);
		}
	}
}
