/*
 * Opens the order list in the normal web component for a logged-in user, and starts login
 * otherwise.
 */
package com.jh.mypersonalpager.BrateBex;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.paymentcomponentinterface.model.CusTomTable;

public class MyOrderReflection {
	
	public void toMyOrder(Context mContext) {
		if (ILoginService.getIntance().isUserLogin()) {
			CusTomTable cusTomTable = new CusTomTable();
			// The user id and session id are concatenated here as real values rather than jhParams
			// placeholders; the same id fills both user and userId, without URL encoding.
			cusTomTable.setHrefUrl((AddressConfig.getInstance().getAddress("BTPAddress")) + "Mobile/MyOrderList" + 
					"?user=" + ILoginService.getIntance().getLoginUserId() + 
					"&userId=" + ILoginService.getIntance().getLoginUserId() + 
					"&sessionId=" + ContextDTO.getCurrentSessionId());
			cusTomTable.setName("我的订单");
			NormalWebComponentReflection.executeStartHtmlActivity(mContext, cusTomTable);
		} else {
			LoginActivity.startLogin(mContext);
		}
	}
}
