// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
// the members the app calls. There is no WeChat client to talk to, so requests are not delivered.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/**
	 * false when the request could not be handed to WeChat.
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
