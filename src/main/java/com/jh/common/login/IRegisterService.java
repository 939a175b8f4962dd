/*
 * Blocking HTTP calls for registration: requesting an auth code, registering a pre-user and
 * joining an organisation. Each URL is rebuilt from AddressConfig on every call, so a changed
 * address applies to the next request. Each call uses a fresh JHHttpClient with 20000 connect and
 * 30000 read timeouts, wraps its DTO as JSON under a single key, and returns the parsed
 * RegReturnInfoDTO. A JHIOException ends in a JHException carrying the localised
 * registration-failure text.
 */
package com.jh.common.login;

import android.content.Context;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.regisiter.bean.ChangeAccountAuthCodeNewDTO;
import com.jh.common.regisiter.bean.JoinOrgReqDTO;
import com.jh.common.regisiter.bean.PreUserRegDTO;
import com.jh.common.regisiter.bean.RegReturnInfoDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.util.GsonUtil;
import com.pelmedor.commonlib.R;

import org.apache.http.Header;

/**
 * 注册相关
 * 
 * 
 */
public class IRegisterService {

	/**
	 * Created eagerly when the class loads, so getIntance normally returns this object without
	 * taking the null branch.
	 */
	private static IRegisterService register = new IRegisterService();

	/**
	 * 获取注册服务实例
	 */
	public static IRegisterService getIntance() {
		if (register == null) {
			register = new IRegisterService();
		}
		return register;
	}

	/**
	 * 加入组织
	 */
	public static final String JOINORG() {
		// Unlike the other two URLs, joining an organisation goes to the EBC address rather than
		// the CBC address.
		String ebcaddress = AddressConfig.getInstance().getAddress(
				"EBCAddress");
		return ebcaddress
				+ "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/JoinOrg";
	}

	/**
	 * 获取验证码
	 */
	public static final String AUTH_CODE_URL() {
		String address = AddressConfig.getInstance().getCBCAddress();
		return address
				+ "Pelmedor.AMP.CBC.SV.UserSV.svc/NewOrgAccountGenAuthCodeWithPic";
	}

	/**
	 * 注册
	 */
	public static final String RESISTER_URL() {
		return AddressConfig.getInstance().getCBCAddress()
				+ "Pelmedor.AMP.CBC.SV.UserSV.svc/RegisterFPreUser";
	}

	/**
	 * 生成验证码信息
	 * 
	 * @param context
	 * @param changeAccountDTO
	 * @param iweCode
	 * @param head
	 */
	public RegReturnInfoDTO newOrgAccountGenAuthCode(Context context,
			ChangeAccountAuthCodeNewDTO changeAccountDTO, String iweCode,
			Header[] head) {

		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		try {
			// The DTO is serialised by GsonUtil and iweCode is placed between quotes, so an
			// iweCode of abc gives {"changeAccountDTO":{...},"iweCode":"abc"}.
			String req = String.format("{\"changeAccountDTO\":%s,\"iweCode\":\"%s\"}",
					GsonUtil.format(changeAccountDTO), iweCode);
			// Only the first header's value is sent as the Cookie; a null or empty array sends no
			// cookie.
			if (head != null && head.length > 0 && head[0] != null) {
				client.addHeader("Cookie", head[0].getValue());
			}
			String result = client.request(AUTH_CODE_URL(), req);

			// Whatever parseMessage returns goes straight back to the caller; only a JHIOException
			// reaches the failure path below.
			RegReturnInfoDTO returnInfo = GsonUtil.parseMessage(result,
					RegReturnInfoDTO.class);
			return returnInfo;
		} catch (JHIOException e) {
		}
		RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
		returnInfo.setIsSuccess(false);
		returnInfo.setMessage("连接服务器失败 。");
		returnInfo.setStatusCode("404");
		throw new JHException(context.getString(R.string.regist_fail));
	}

	/**
	 * 注册信息
	 * 
	 * @param context
	 * @param regUserDTO
	 * @return RegReturnInfoDTO
	 */
	public RegReturnInfoDTO registerFPreUser(Context context,
			PreUserRegDTO regUserDTO) {
		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		try {
			// The body puts the serialised DTO under the RegUserDTO key, giving
			// {"RegUserDTO":{...}}.
			String req = String.format("{\"RegUserDTO\":%s}",
					GsonUtil.format(regUserDTO));
			String result = client.request(RESISTER_URL(), req);
			RegReturnInfoDTO returnInfo = GsonUtil.parseMessage(result,
					RegReturnInfoDTO.class);
			return returnInfo;
		} catch (JHIOException e) {

		}
		RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
		returnInfo.setIsSuccess(false);
		returnInfo.setMessage("连接服务器失败 。");
		returnInfo.setStatusCode("404");
		throw new JHException(context.getString(R.string.regist_fail));
	}

	public RegReturnInfoDTO joinOrg(Context context, JoinOrgReqDTO joinOrg) {
		JHHttpClient client = new JHHttpClient();
		client.setConnectTimeout(20000);
		client.setReadTimeout(30000);
		try {
			// The body puts the serialised DTO under the joinOrgDTO key, giving
			// {"joinOrgDTO":{...}}.
			String req = String.format("{\"joinOrgDTO\":%s}",
					GsonUtil.format(joinOrg));
			String result = client.request(JOINORG(),
					req);
			RegReturnInfoDTO returnInfo = GsonUtil.parseMessage(result,
					RegReturnInfoDTO.class);
			return returnInfo;
		} catch (JHIOException e) {

		}
		RegReturnInfoDTO returnInfo = new RegReturnInfoDTO();
		returnInfo.setIsSuccess(false);
		returnInfo.setMessage("连接服务器失败 。");
		returnInfo.setStatusCode("404");
		throw new JHException(context.getString(R.string.regist_fail));
	}
}
