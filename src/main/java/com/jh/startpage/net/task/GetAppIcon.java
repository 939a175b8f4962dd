/*
 * Background task that asks the server for the current app's icon and hands it to an IAddResult
 * callback. doTask puts the app id in a request body, posts it gzip-compressed to the icon address
 * and keeps the "Icon" field of the JSON reply in a field. success then passes that stored value
 * on, so it depends on doTask having run first. An uninitialised client or a reply without "Icon"
 * is only printed, leaving the icon null.
 */
package com.jh.startpage.net.task;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.startpage.interfaces.IAddResult;
import com.jh.startpage.model.AppIdDto;
import com.jh.startpage.utils.HttpAddressUtil;
import com.jh.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppIcon extends BaseActivityTask {
	private Context mContext; // 上下文
	private String icon;
	private IAddResult iAddResult;

	public GetAppIcon(Context context, IAddResult iAddResult) {
		// The context is cast to BaseActivity, so callers must pass one; fail repeats this cast to
		// hide the loading indicator.
		super((BaseActivity) context, null);
		mContext = context;
		this.iAddResult = iAddResult;
	}

	@Override
	public void doTask() throws JHException {
		AppIdDto appId = new AppIdDto();
		appId.setAppId(AppSystem.getInstance().getAppId());
		String getAppIconPath = HttpAddressUtil.QUERYAPPICON;
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			String colomns = client.requestGzip(getAppIconPath,
					GsonUtil.format(appId));
			JSONObject jsonObject = new JSONObject(colomns);
			icon = jsonObject.getString("Icon");
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void fail(String errorMessage) {
		if (iAddResult != null) {
			iAddResult.fail(errorMessage);
		}
		if (mContext != null) {
			((BaseActivity) mContext).hideLoading();
		}
	}

	@Override
	public void success() {
		super.success();
		if (iAddResult != null) {
			iAddResult.success(icon);
		}
	}

}
