/*
 * Background task that posts share info to the share service to get back a short link, and falls
 * back to another short URL on failure. doTask first takes content from the callback, then posts
 * {"param": <json>} and keeps the response's Content when Code is "0". success reports that
 * content through onShortUrlSuccess and then onTaskSuccess. fail goes through getShortUrl, which
 * reports either a fallback short URL followed by onTaskFail, or onShortUrlTaskFail.
 */
package com.jh.common.share;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.control.AppShareController;
import com.jh.common.dto.UploadShareInfo;
import com.jh.common.utils.ShareUrls;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.Base64Util;
import com.jh.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadShareTask extends BaseTask {

	private String url = ShareUrls.ShareURL();
	private UploadShareInfo uploadShareInfo;
	private UploadShareInfoCallBack callBack;
	private String shortUrl;
	private String content;
	
	public UploadShareTask(UploadShareInfo uploadShareInfo,String shortUrl,UploadShareInfoCallBack callBack) {
		this.uploadShareInfo=uploadShareInfo;
		this.shortUrl=shortUrl;
		this.callBack=callBack;
	}
	@Override
	public void doTask() throws JHException {
		// Callback content replaces any preset content. If the result is empty, nothing is sent
		// and content stays null.
		if (callBack != null) {
			uploadShareInfo.setContent(callBack.onGetShareContent());
		}
		if (!TextUtils.isEmpty(uploadShareInfo.getContent())) {

			JHHttpClient webClient = null;
			try {
				webClient = ContextDTO.getWebClient();
			} catch (ContextDTO.UnInitiateException uniE) {
				uniE.printStackTrace();
			}
			// When no web client is available, the request is skipped without an exception.
			if (webClient != null) {
				webClient.setConnectTimeout(10000);
				webClient.setReadTimeout(10000);
				String param = "{\"param\":" + GsonUtil.format(uploadShareInfo) + "}";
				String result = webClient.request(url, param);
				try {
					JSONObject jsonObject = new JSONObject(result);
					content = jsonObject.getString("Content");
					// A Code other than "0", an empty Content, or a missing key (JSONException)
					// all end in the same JHException.
					if (!jsonObject.getString("Code").equals("0")||TextUtils.isEmpty(content)) {
						throw new JHException("get shareurl fail");
					}

				} catch (JSONException e) {
					throw new JHException("get shareurl fail");
				}
			}
		}
	}

	@Override
	public void success() {
		if (callBack != null) {
			callBack.onShortUrlSuccess(content);
			callBack.onTaskSuccess();
		}
		super.success();
	}

	@Override
	public void fail(String info) {
		// The fallback runs before BaseTask's own fail handling.
		getShortUrl();
		super.fail(info);
	}

	private void getShortUrl() {
		if (!TextUtils.isEmpty(uploadShareInfo.getUrl())) {
			// A shortUrl passed to the constructor is reported as is, without a network request.
			if (!TextUtils.isEmpty(shortUrl)) {
				if (callBack != null) {
					callBack.onShortUrlSuccess(shortUrl);
					callBack.onTaskFail();
				}
			} else {
				// The long URL is Base64-encoded into the link parameter of the ShareAddr address.
				String url = AddressConfig.getInstance().getAddress("ShareAddr") + "S?link=" + Base64Util.encode(uploadShareInfo.getUrl().getBytes());
				AppShareController.getInstance().getShortUrlByLongUrl(url, new AppShareController.ShortUrlCallback() {

					@Override
					public void onSuccess(String content) {
						if (callBack != null) {
							callBack.onShortUrlSuccess(content);
							callBack.onTaskFail();
						}
					}

					@Override
					public void onFail(Exception e) {
						if (callBack != null) {
							callBack.onShortUrlTaskFail();
						}
					}
				});

			}
		} else {
			// Without a long URL there is nothing to shorten, so only onTaskFail fires.
			if (callBack != null) {
				callBack.onTaskFail();
			}
		}
	}

	public static interface UploadShareInfoCallBack {
		public void onTaskSuccess();

		public void onTaskFail();

		public void onShortUrlTaskFail();

		public void onShortUrlSuccess(String content);

		public String onGetShareContent();
	}
}
