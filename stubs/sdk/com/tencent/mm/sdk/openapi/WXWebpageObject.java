// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
// the members the app calls. There is no WeChat client to talk to, so requests are not delivered.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
