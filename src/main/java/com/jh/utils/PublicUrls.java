/*
 * Builds service endpoint URLs by joining a configured base address with a fixed service path. The
 * base is read from AddressConfig or ILoginService on each call, so a change to the configuration
 * shows up in the next URL built.
 */
package com.jh.utils;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.login.ILoginService;

public class PublicUrls {

	/**
	 * 获取意见反馈与回复列表
	 */
	public static String GetFeedbackWithReplyInfo() {
		// getFeedBackAddress is joined without a separator, so it must end with a slash.
		return AddressConfig.getInstance().getFeedBackAddress() + "Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/GetFeedbackWithReplyInfo";// 意见反馈
	}
	
	/**
	 * 意见反馈提交
	 */
	public static String SubmitAppFeekback() {
		return AddressConfig.getInstance().getFeedBackAddress() + "Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/SubmitAppFeekback";// 意见反馈
	}
	
	/**
	 * CBC
	 * 
	 * 意见反馈提交
	 */
	public static String CBCSubmitAppFeekback() {
   	    // Built on the CBC base, but with a different service path from the feedback URL above.
   	    return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.App.SV.AppFeedbackSV.svc/SubmitAppFeekback";
	}
	
	/**
	 * 根据用户OwnerId查询账户
	 */
	
	public static String GetBalanceByOwnerId() {
		return AddressConfig.getInstance().getFinanceAddress() + "Pelmedor.AMP.Finance.SV.AccountSV.svc/GetBalanceByOwnerId";
	}
	
	/**
	 * 根据用户OwnerId查询推荐数
	 */

	public static String GetBehaviourFrequency(){
		return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequency";
	}	
	
	/**
	 * 根据用户获取用户的推荐数和寄语
	 */

	public static String GetBehaviourFrequencyNew(){
		return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew";
	}	
	
	/**
	 * 加载动态Url
	 */
	
	public static String publicDo() {
		// The base is looked up by the key "ServerAddress" rather than through a dedicated getter.
		return AddressConfig.getInstance().getAddress("ServerAddress") + "Pelmedor.AMP.NLB.SV.LoaddingSV.svc/Do";

	}	
	/**
	 * 重设密码（找回密码）
	 */

	public static String ResetPwdWithAuthCodePhone() {
		// This path starts with a slash, but BindEmailAccount and the methods after it join the
		// same CBC base without one, so the form of that base's trailing slash affects the two
		// groups differently.
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/ResetPwdWithAuthCodePhone";
	}
	
	/**
	 * 通过传入的用户ID获取用户兴趣信息
	 */
	public static String GetUserInterestInfoPhone() {
		// The three interest methods share the "PIPAddress" base and a single user-interest
		// service.
		return AddressConfig.getInstance().getAddress("PIPAddress") + "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/GetUserInterestInfoPhone";
	}
	
	/**
	 * 设置用户兴趣信息
	 */
	public static String SetUserInterests() {
		return AddressConfig.getInstance().getAddress("PIPAddress") + "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/SetUserInterests";
	}
	
	/**
	 * 检测是否是首次登陆
	 */
	public static String CheckFirst() {
		return AddressConfig.getInstance().getAddress("PIPAddress") + "Pelmedor.AMP.PIP.SV.UserInterestSV.svc/CheckFirst";
	}	
	/**
	 * 向APP所有者发送信息
	 */
	public static String SendMesToAppOwner() {
		// The INFO base is joined with a leading slash.
		return AddressConfig.getInstance().getINFOAddress() + "/Pelmedor.AMP.Info.SV.InfoManageSV.svc/SendMesToAppOwner";
	}	
	
	/**
	 * 获取app已绑定的第三方账号信息
	 */
	public static String GetThirdBind() {
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/GetThirdBind";
	}	
	
	/**
	 * app解除绑定第三方账号 
	 */
	public static String ThirdUnBind() {
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/ThirdUnBind";
	}	

	/**
	 * 修改用户绑定的实体账号
	 */
	public static String ChangeUserAccount() {

		// Made up of two ILoginService getters joined with "/", so neither value should carry its
		// own slash at the joint.
		return ILoginService.getAddress() + "/"
				+ ILoginService.getPackageAddress1() + "/ChangeUserAccount";
	}
	/**
	 * 获取修改账号或解绑验证码
	 */
	public static String ChangeAccountGenAuthCode() {
		return ILoginService.getAddress() + "/"
				+ ILoginService.getPackageAddress1()
				+ "/ChangeAccountGenAuthCode";
	}
	/**
	 * 修改密码
	 */
	public static String ChangePwd() {
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/ChangePwd";
	}
	/**
	 * 检查更新
	 */
	public static String CheckUpdateApp() {
		// Uses the CBC base but an App service path.
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.App.BP.AppManagerBP.svc/CheckUpdateApp";
	}
	/**
	 * 记录用户登陆行为
	 */
	public static String RecordUserLogin(){
		return AddressConfig.getInstance().getBRCAddress()+"/Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";
	}

	/**
	 * 绑定用户APP
	 */

	public static String UserBindApp() {
		 // The APP base is joined with no slash.
		 return AddressConfig.getInstance().getAPPAddress() + "Pelmedor.AMP.App.BP.UserAppBP.svc/UserBindApp";
	}

	public static String BindEmailAccount() {
		return AddressConfig.getInstance().getCBCAddress()	+ "Pelmedor.AMP.CBC.SV.UserSV.svc/BindEmailAccount";
	}
	
	public static String EmailResetPwdGenAuth() {
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/EmailResetPwdGenAuth";
	}

	public static String EmailPhoneRegister() {
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/EmailPhoneRegister";
	}

	public static String BindPhoneAccount() {
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/BindPhoneAccount";
	}

	public static String NewAccountGenAuthCode() {
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/NewAccountGenAuthCode";
	}

	public static String GetSMSRegisterChangePwdUser() {
		return AddressConfig.getInstance().getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/GetSMSRegisterChangePwdUser";
	}
	 
	
	
	/**
	 * 获取APP合作方类型标识
	 */
	public static String GetAppOwnerType() {
		// The base comes from the "FaceShareUrl" key.
		return AddressConfig.getInstance().getAddress("FaceShareUrl") + "Pelmedor.AMP.App.SV.ShareInfoSV.svc/GetAppOwnerType";
	}
	
	/**
	 * 获取用户信息(用户关联组织)
	 */
	public static String GetOrgInfoNewBySubId() {
		
		return AddressConfig.getInstance().getCBCAddress()  + "Pelmedor.AMP.CBC.SV.OrganizationSV.svc/GetOrgInfoNewBySubId";
	}
	/**
	 * 根据组织Id获取组织基本信息
	 */
	public static String GetOrgBaseInfoByOrgId() {
		
		// The EBC base is read by key and followed by a path with a leading slash, the same as
		// GetOrgForeignInfoById.
		return AddressConfig.getInstance().getAddress( "EBCAddress") + "/Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgBaseInfoByOrgId";
	}
	/**
	 * 根据Id获取组织外部信息
	 */
	public static String GetOrgForeignInfoById() {
		
		return AddressConfig.getInstance().getAddress( "EBCAddress") + "/Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/GetOrgForeignInfoById";
	}
	
	
	/**
	 * 获取验证码
	 */
	public static String GetValidateCode() {
		
		// A plain route rather than a .svc service; the password variant below differs only in its
		// first path segment.
		return AddressConfig.getInstance().getCBCAddress() + "/Register/GetValidateCode";
	}
	
	/**
	 * 获取验证码
	 */
	public static String GetValidateCodePwd() {
		
		return AddressConfig.getInstance().getCBCAddress() + "/RetrievePwd/GetValidateCode";
	}
	/**
	 * 获取验证码 手机找回密码用到图片
	 */
	public static String NewAccountGenAuthCodePhoneWithPic() {
		
		// Also on the CBC UserSV service, like the account and password methods above.
		return AddressConfig.getInstance().getCBCAddress()
				+ "/Pelmedor.AMP.CBC.SV.UserSV.svc/NewAccountGenAuthCodePhoneWithPic";
	}
	/**
	 * 注册接口
	 */
	public static String RegisterWithAuthCode() {
		
		return AddressConfig.getInstance().getCBCAddress() + "/Pelmedor.AMP.CBC.SV.UserSV.svc/RegisterWithAuthCode";
	}	
	/**
	 * 合作方获取最短路径
	 */

	public static String GetBehaviourDistance(){
		// The BRC base without a slash, the same as GetBehaviourFrequency; RecordUserLogin adds a
		// slash to the same base.
		return AddressConfig.getInstance().getBRCAddress() + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourDistance";
	}
	
}
