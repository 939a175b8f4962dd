// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
// the members the app calls. There is no WeChat client to talk to, so requests are not delivered.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// Both calls return false even with WeChat installed, where the SDK's register with WeChat
		// and hand requests to it.
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return false;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
