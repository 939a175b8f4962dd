/*
 * Runs a two-step login. doTask() calls ILoginService.login with the account and password and
 * keeps the returned JSON string. success() parses that string, takes the inner ContextDTO, and
 * queues an OrgLoginTask with it and the current login user id. The account and password are
 * saved, and the caller's success() is called, only after that second task succeeds. A null login
 * string or an org-login failure reaches the caller's fail.
 */
package com.jh.ccp.dao.task;

import android.content.Context;
import android.os.Looper;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.ccp.bean.LoginReqDTO;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.exception.JHException;
import com.jh.util.GsonUtil;

public class LoginTask extends BaseTask {
	private ITaskCallBack loginCallBack;
	private String account;
	private String password;
	private String contextString;
	private ConcurrenceExcutor excutor = ConcurrenceExcutor.getInstance();
	private Context context;

	public LoginTask(Context context, String account, String password,
			ITaskCallBack iCallBack) {
		this.account = account;
		this.password = password;
		this.loginCallBack = iCallBack;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		LoginReqDTO loginReqDTO = new LoginReqDTO();
		// LoginInfoDTO is an inner class, so it must be created through the loginReqDTO instance.
		LoginReqDTO.LoginInfoDTO loginInfoDTO = loginReqDTO.new LoginInfoDTO();
		loginInfoDTO.setIuAccount(account);
		loginReqDTO.setLoginInfoDTO(loginInfoDTO);
		loginInfoDTO.setIuPassword(password);
		loginInfoDTO.setIweAccount(AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "IweAccount"));

		// A Looper is prepared only when this thread has none, because Looper.prepare() throws if
		// called twice on one thread.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		ILoginService.getIntance().setAutoChangeUser(false);
		contextString = ILoginService.getIntance().login(context, account,
				password);
	}

	@Override
	public void fail(String errorMessage) {
		if (loginCallBack != null) {
			loginCallBack.fail(errorMessage);
		}
	}

	@Override
	public void success() {
		// The login tag is cleared whether or not the login returned a result.
		SharedPreferencesUtil.getInstance().saveLoginTag(false);
		// A null login result is reported through the fail callback.
		if (contextString != null) {
			String userId = ContextDTO.getInstance().getLoginUserID();
			ContextDTO.ReturnInfo returnInfo = GsonUtil.parseMessage(
					contextString, ContextDTO.ReturnInfo.class);
			// contextString is overwritten with the inner ContextDTO alone as JSON, which
			// OrgLoginTask inserts unquoted into its request body.
			contextString = GsonUtil.format(returnInfo.getContextDTO());
			OrgLoginTask orgLoginTask = new OrgLoginTask(context, userId,
					contextString, new ITaskCallBack() {

						@Override
						public void success(Object info) {
							SharedPreferencesUtil.getInstance().saveAccount(
									account);
							SharedPreferencesUtil.getInstance().savePassword(
									password);
							if (loginCallBack != null) {
								loginCallBack.success();
							}
						}

						@Override
						public void fail(Object obj) {
							loginCallBack.fail(obj);
						}
					});
			excutor.appendTask(orgLoginTask);
		} else {
			fail("login failed");
		}

	}
}
