// Stand-in for the Sina Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
// members the app calls. There is no Weibo client to talk to, so the API reports it as not installed.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// Reports no Weibo client whatever the device has, unlike the SDK, and drops any listener
		// it is given.
		return new IWeiboShareAPI() {
			public boolean isWeiboAppInstalled() {
				return false;
			}

			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
			}

			public boolean checkEnvironment(boolean showDownloadDialog) {
				return false;
			}

			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public boolean sendRequest(BaseRequest request) {
				return false;
			}
		};
	}
}
