/*
 * Loads the app's owner type and id: first from JSON cached under "ownerInfo" in the
 * "publishcontent" preferences, otherwise from the GetAppOwnerType service. getTypeDTO gives the
 * result after doTask.
 */
package com.jh.common.org;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

public class GetOwerTypeTask extends BaseTask {

	/**
	 * Null until doTask succeeds.
	 */
	private AppIdOwnerIdTypeDTO typeDTO;

	public AppIdOwnerIdTypeDTO getTypeDTO() {
		return typeDTO;
	}

	@Override
	public void doTask() throws JHException {
		String ownerInfo = AppSystem
				.getInstance()
				.getContext()
				.getSharedPreferences("publishcontent", Context.MODE_PRIVATE)
				.getString("ownerInfo", "");
		// When the cached string parses to an object, it is used and no request is made.
		AppIdOwnerIdTypeDTO appIdOwnerIdTypeDTO = GsonUtil.parseMessage(ownerInfo, AppIdOwnerIdTypeDTO.class);
		if(appIdOwnerIdTypeDTO != null){
			typeDTO = appIdOwnerIdTypeDTO;
		}else{
		try {
			JHHttpClient webClient = ContextDTO.getWebClient();
			// The request body is a JSON object with the app id as a string, for example
			// {"appId":"abc"}.
			String resultString = webClient.request(PublicUrls.GetAppOwnerType(),"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
			if (TextUtils.isEmpty(resultString)) {
				// An empty response is treated as failure; this JHException is caught by the catch
				// below.
				throw new JHException("获取失败");
			} else {
				typeDTO = GsonUtil.parseMessage(resultString, AppIdOwnerIdTypeDTO.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the request or parsing, including the empty response above, leaves as
			// a JHException with no message.
			throw new JHException();
		}
		}
	}
}
