/*
 * Background task that asks the server for version and validity information, then enables or
 * disables the app through AppManager and picks a forced, normal or no-update path. doTask runs
 * first and fills updateinfo and hasNotify. success and fail then read those values together with
 * the stored AppValidSetting. normalUpdate and noUpdate are empty here, so only the forced path
 * acts unless a subclass overrides them.
 */
package com.jh.common.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jh.app.util.BaseTask;
import com.jh.common.about.service.AboutService;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.application.JHApplication;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.UpdateReponse;
import com.jh.common.bean.UpdateReq;
import com.jh.exception.JHException;
import com.jh.utils.NetUtils;

public class ClickUpdateTask extends BaseTask {
	/**
	 * Set by doTask from shouldUpdate, and read through hasUpdate when the update path is chosen.
	 */
	private boolean hasNotify = false;
	private boolean isValid = true;
	protected Context context;
	protected UpdateReponse updateinfo;
	@Override
	public Context getContext() {
		return context;
	}

	public ClickUpdateTask(Context context) {

		this.context = context;
	}

	public UpdateReponse getUpdateinfo() {
		return updateinfo;
	}

	public boolean hasUpdate() {
		return hasNotify;
	}

	/**
	 * True only when a response exists, reports success and carries a non-null new version.
	 */
	protected boolean shouldUpdate() {
		return updateinfo != null && updateinfo.isIsSuccess()
				&& updateinfo.getNewVersion() != null;
	}

	public boolean isValid() {
		return isValid;
	}

	private UpdateReponse getUpdate() {

		return getUpdateInfo(context);
	}

	/**
	 * 从服务器获取更新信息
	 */
	public static UpdateReponse getUpdateInfo(final Context context) {
		// Host type is sent as the string "1". If the package info cannot be read, the current
		// version stays unset and the request still goes out.
		UpdateReq updateReq = new UpdateReq();
		updateReq.setAppId(AppSystem.getInstance().getAppId());
		updateReq.setHostType(String.valueOf(1));
		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo info = pManager.getPackageInfo(
					context.getPackageName(), 0);
			updateReq.setCurrentVersion(info.versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 手机系统版本号
		updateReq.setSystemVersion(android.os.Build.VERSION.RELEASE);
		// 网络类型
		updateReq.setNetworkType(NetUtils.getCurrentNetType(context));
		// 手机型号
		updateReq.setPhoneModel(android.os.Build.MANUFACTURER + "_"
				+ android.os.Build.MODEL);
		// 用户id
		updateReq.setUserId(ContextDTO.getCurrentUserId());
		AboutService service = new AboutService();
		// Returns whatever AboutService.getVersion gives, which may be null; the callers check for
		// null before using it.
		return service.getVersion(updateReq);

	}

	@Override
	public void doTask() throws JHException {
		updateinfo = getUpdate();
		hasNotify = shouldUpdate();
	}

	@Override
	public void fail(JHException e) {

		super.fail(e);
	}

	/**
	 * On failure, a stored setting decides. A stored invalid setting disables the app, while a
	 * stored valid setting or no stored setting leaves the app state untouched.
	 */
	@Override
	public void fail(String errorMessage) {
		// 检验获取app 有效性设置的类
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance()
				.getContext());
		if (appSet.hasValid()) {
			// 如果有有效性设置且设置为无效，则让应用失效
			if (!appSet.isValid()) {
				AppManager.getInstance().invalid();
			}
			return;
		}

	}

	@Override
	public void success() {

		// 检查获取有效性设置的类
		AppValidSetting appSet = new AppValidSetting(AppSystem.getInstance()
				.getContext());
		// Without a stored setting, the server flag alone decides, and a null response changes
		// nothing.
		if (!appSet.hasValid()) {
			if (updateinfo != null) {
				if (updateinfo.getIsValidApp() == 0) {
					// 让应用失效
					AppManager.getInstance().invalid();
				} else {
					AppManager.getInstance().revalid();
				}
			}
		} else {
			// 如果有有效性设置，则取有效性设置的值
			if (!appSet.isValid()) {
				// With a stored invalid setting, a missing response keeps the app disabled;
				// otherwise the fresh flag wins.
				if (updateinfo == null) {
					// 让应用失效(如果上次检查的值是无效的)
					AppManager.getInstance().invalid();
				} else {
					if (updateinfo.getIsValidApp() == 0) {
						// 让应用失效(如果上次检查的值是无效的)
						AppManager.getInstance().invalid();
					} else {
						AppManager.getInstance().revalid();
					}
				}
			} else {
				if (updateinfo != null) {
					if (updateinfo.getIsValidApp() == 0) {
						// 设置应用无效设置
						AppManager.getInstance().invalid();
					} else {
						AppManager.getInstance().revalid();
					}
				}
			}
		}
		// Only flags 1 and 2 lead to an update choice. Flag 2 with a new version forces an update
		// and flag 1 with one calls normalUpdate; either flag without one calls noUpdate. Any
		// other non-zero flag, such as 3, calls none of them.
		if (updateinfo != null && updateinfo.getIsValidApp() != 0) {
			// app有效，根据更新信息处理更新
			if (updateinfo.getIsValidApp() == 2) {

				if (this.hasUpdate()) {
					forceUpdate();
				} else {
					noUpdate();
				}
			} else if (updateinfo.getIsValidApp() == 1) {

				if (this.hasUpdate()) {
					normalUpdate();
				} else {
					noUpdate();
				}

			}
		}

	}

	public void forceUpdate() {
		ForceUpdate.getInstance().forceUpdate(updateinfo);
		// Sets the application-wide flag after the forced-update flow has been started.
		JHApplication.UpdateFlag = 2;
	}

	public void normalUpdate() {
	}

	public void noUpdate() {
	}
}
