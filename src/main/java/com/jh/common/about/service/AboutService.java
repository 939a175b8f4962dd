/*
 * Wraps the about-page server calls around the shared JHHttpClient from ContextDTO. Each method
 * turns its request into JSON with GsonUtil and posts it to a URL taken from PublicUrls or from
 * the FaceShareUrl entry of AddressConfig. It then parses the reply or returns it as is. Each
 * request returns only once the reply string is in, which is why the callers shown run these calls
 * inside tasks.
 */
package com.jh.common.about.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jh.common.about.view.ShareReq;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedBackDTO;
import com.jh.common.bean.FeedbackInfoDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHPermissionException;
import com.jh.util.GsonUtil;
import com.jh.utils.PublicUrls;

/**
 * 关于页面的服务：检查更新、应用分享内容、意见反馈、启动页信息
 */
public class AboutService {

	private JHHttpClient getClient() {
		// An uninitialised ContextDTO becomes JHPermissionException, which every public method
		// lets propagate.
		try {
			return ContextDTO.getWebClient();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			throw new JHPermissionException();
		}
	}

	/**
	 * 从服务器获取版本更新信息
	 */
	public UpdateReponse getVersion(UpdateReq updateReq) {
		String result = getClient().request(PublicUrls.CheckUpdateApp(),
				GsonUtil.format(updateReq));
		return GsonUtil.parseMessage(result, UpdateReponse.class);
	}

	/**
	 * 获取应用的分享内容（GetShareInfoDTO 的json）
	 */
	public String getShareContent(Context context, ShareReq req) {
		// Returns the raw reply string without parsing it; the configured address ends with "/",
		// so the service path is appended directly.
		return getClient().request(AddressConfig.getInstance().getAddress("FaceShareUrl")
				+ "Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetShareInfo", GsonUtil.format(req));
	}

	/**
	 * 提交意见反馈，失败时抛出JHException
	 */
	public void setUserFeed(String content) {
		Context context = AppSystem.getInstance().getContext();
		FeedbackInfoDTO info = new FeedbackInfoDTO();
		info.setAppId(AppSystem.getInstance().getAppId());
		info.setAppPackageId(AppSystem.getInstance().getAppPackageId());
		try {
			// A failed version lookup is only logged, and the report is sent without a client
			// version.
			info.setClientVersion(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		info.setDescription(content);
		info.setPhoneModel(Build.MODEL);
		info.setPhoneOS("android " + Build.VERSION.RELEASE);
		info.setProcessState("0");
		info.setUserId(ContextDTO.getUserId());
		String userName = ContextDTO.getUserName();
		// Falls back to the stored login account when the context has no user name.
		if (TextUtils.isEmpty(userName)) {
			userName = SharedPreferencesUtil.getInstance().getAccount();
		}
		info.setUserName(userName);
		FeedBackDTO dto = new FeedBackDTO();
		dto.setFeedbackInfoDTO(info);
		String result = getClient().request(PublicUrls.SubmitAppFeekback(), GsonUtil.format(dto));
		ReturnInfo returnInfo = GsonUtil.parseMessage(result, ReturnInfo.class);
		// A reply that cannot be parsed and an unsuccessful result both become JHException,
		// carrying the server message when there is one.
		if (returnInfo == null || !returnInfo.isIsSuccess()) {
			throw new JHException(returnInfo == null ? null : returnInfo.getMessage());
		}
	}

	/**
	 * 获取应用方案的启动页信息
	 */
	public AppPackFaceStartImgDTO getAppPackFaceStartImg() {
		// The request body is the JSON object with a single appId field, built by string
		// concatenation.
		String result = getClient().request(AddressConfig.getInstance().getAddress("FaceShareUrl")
				+ "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg",
				"{\"appId\":\"" + AppSystem.getInstance().getAppId() + "\"}");
		return GsonUtil.parseMessage(result, AppPackFaceStartImgDTO.class);
	}
}
