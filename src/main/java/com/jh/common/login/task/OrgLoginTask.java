/*
 * Logs the current user into the organization configured in appId.xml. doTask posts the org id,
 * user id and a caller-supplied context JSON to the OrgLogin service and parses the reply. success
 * then checks that reply and, if it qualifies, stores it as the new context before notifying the
 * ITaskCallBack.
 */
package com.jh.common.login.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.callback.ITaskCallBack;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.io.UnsupportedEncodingException;

/**
 * 
 * <br>类描述:登录组织
 */
public class OrgLoginTask extends BaseTask {
	/**
	 * Read from assets when the task is constructed.
	 */
	private String OrgId = AppSystem.getInstance().readXMLFromAssets("appId.xml", "orgId");
	private String UserId;
	private String result;
	private String contextString;
	private ContextDTO.ReturnInfo returnInfo;
	private ITaskCallBack loginCallBack;
	private Context context;

	public OrgLoginTask(Context context, String userId, String contextString, ITaskCallBack loginCallBack) {
		this.UserId = userId;
		this.contextString = contextString;
		this.loginCallBack = loginCallBack;
		this.context = context;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			// contextString is inserted unquoted, so it must already be a JSON object.
			String req = "{\"OrgId\":\"" + OrgId + "\",\"UserId\":\"" + UserId + "\",\"ContextDTO\":" + contextString
					+ "}";
			String url = AddressConfig.getInstance().getAddress("EBCAddress")
					+ "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/OrgLogin";
			result = client.request(url, req);
			returnInfo = GsonUtil.parseMessage(result, ContextDTO.ReturnInfo.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success() {
		if (loginCallBack != null) {
			// Membership needs a successful reply with a ContextDTO whose EmployeeId differs from
			// the constant compared here; the raw reply string, not the parsed object, becomes the
			// stored context.
			if (returnInfo != null && returnInfo.isIsSuccess() && returnInfo.getContextDTO() != null
					&& !returnInfo.getContextDTO().getEmployeeId().equals("00000000-0000-0000-0000-000000000000")) {
				try {
					ContextDTO.setContext(result);
					loginCallBack.success("成功");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					loginCallBack.fail("请求组织信息失败");
				}
			} else {
				loginCallBack.fail("您不是该组织的用户");
			}
		}
	}

	/**
	 * The error text is ignored; the callback always gets the same fixed message.
	 */
	@Override
	public void fail(String error) {
		if (loginCallBack != null) {
			loginCallBack.fail("请求组织信息失败");
		}
	}

}
