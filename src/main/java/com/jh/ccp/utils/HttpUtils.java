/*
 * Holds the server endpoint URLs the app calls, as string constants. Nine base addresses are read
 * from AddressConfig by key, and each endpoint is one of those bases with a fixed service path
 * appended directly, so a base must end in a separator for the result to be a well-formed URL. The
 * notice endpoints come in two sets with identical paths, one on the CCP base and one on the
 * SNSAddress1 base. Other groups cover organization info, login, invitation-code registration,
 * version update, certification, enterprise info and VIP privilege.
 */
package com.jh.ccp.utils;

import com.jh.common.app.application.AddressConfig;

/**
 * Interface fields are implicitly public static final, so the address lookups run once, when the
 * interface is first initialized by any use of a constant. Changes made to AddressConfig after
 * that do not reach these strings.
 */
public interface HttpUtils {

    /**************************************全网请求地址***********************************************/
    /**
     * 域名BURL
     * **/
    String URL_BASE = AddressConfig.getInstance().getAddress("CCPAddress");

    /**
     * 企业BURL
     * **/
    String URL_BASE_EBC = AddressConfig.getInstance().getAddress("EBCAddress");

    /**
     * 用户BURL
     * **/
    String URL_BASE_CBC = AddressConfig.getInstance().getAddress("CBCAddress");

    /**
     * 业务、应用域名
     * **/
    String URL_BASE_BAC =  AddressConfig.getInstance().getAddress("BACAddress");

    /**
     * 认证CRM
     * **/
    String URL_BASE_CSS =  AddressConfig.getInstance().getAddress("CSSAddress");

    /**
     * 朋友圈地址 请求后台
     * **/
    String URL_BASE_SNS =  AddressConfig.getInstance().getAddress("SNSAddress");

    /**
     * 朋友圈地址 综合搜索 AppLink
     * **/
    String URL_BASE_NOTICE_SNS =  AddressConfig.getInstance().getAddress("SNSAddress1");

    /**
     * 组织架构获得企业名称
     */
    String URL_BASE_ES = AddressConfig.getInstance().getAddress("CCPESAddress");

    /**
     * 获取用户等级
     */
    String URL_BASE_PIP = AddressConfig.getInstance().getAddress("PIPAddress");

    /***************************发布请求**************************/
    String PUBLISH_NOTICE = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddNotice";
    /** 查看通告 */
    String GET_NOTICE = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNotice";
    /**
     * The New variants here differ from their neighbours only by the operation name at the end of
     * the path; base and service are the same.
     */
    String GET_NOTICE_NEW = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeNew";
    /** 根据UserId查询其通告*/
    String GET_NOTICE_NEW_BY_USER = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeByUserNew";
    /**根据通告Id获取通告 */
    String GET_NOTICE_NEW_BY_ID = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeById";
    /** 根据UserId查询其通告 */
    String GET_NOTICE_BYUSER = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeByUser";
    /** 添加赞 */
    String ADD_SUPPORT = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddSupport";
    /** 添加评论 */
    String ADD_COMMENT = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddComment";
    /** 删除通告 */
    String DEL_NOTICE = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/DelNotice";
    /** 删除评论*/
    String DEL_COMMENT = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/DelComment";

    /************************************app@Link******************************/
    String SNS_PUBLISH_NOTICE = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddNotice";
    /** 查看通告 */
    String SNS_GET_NOTICE = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNotice";
    /**
     * Mirrors GET_NOTICE_NEW path for path but on the SNSAddress1 base, so choosing between the
     * two sets only switches which configured host receives the same operation.
     */
    String SNS_GET_NOTICE_NEW = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeNew";
    /** 根据UserId查询其通告*/
    String SNS_GET_NOTICE_NEW_BY_USER = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeByUserNew";
    /**根据通告Id获取通告 */
    String SNS_GET_NOTICE_NEW_BY_ID = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeById";
    /** 根据UserId查询其通告 */
    String SNS_GET_NOTICE_BYUSER = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNoticeByUser";
    /** 添加赞 */
    String SNS_ADD_SUPPORT = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddSupport";
    /** 添加评论 */
    String SNS_ADD_COMMENT = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/AddComment";
    /** 删除通告 */
    String SNS_DEL_NOTICE = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/DelNotice";
    /** 删除评论*/
    String SNS_DEL_COMMENT = URL_BASE_NOTICE_SNS + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/DelComment";

/*******************************获取组织架构使用信息*************************/
    String GET_USERDEPT_NEW_INFO = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetDeptAndUserInfo";
    /**获取个人员工信息*/
    String GET_EMPLOYEE_INFO = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetEmployeeInfo";

    /**********************************版本升级******************************/
    String VERSION_UPDATE = URL_BASE + "Pelmedor.AMP.CCP.SV.CircleUserQuerySV.svc/GetNewestVersionAPK";

    /********************************注册登录接口*****************************/
    String LOGIN = URL_BASE_CBC + "Pelmedor.AMP.CBC.SV.UserSV.svc/Login";
    /**
     * Unlike LOGIN, which uses the CBC base and the user service, this login goes to the EBC base
     * and the organization info service.
     */
    String ORGLOGIN = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/OrgLogin";
    /**
     * 通过有要求的邀请码去自动注册
     */
    String REGISTER_BY_CODE_AUTO = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/RegisterWithInvitationCode";

    /*******************************邀请码注册接口*************************************/
    String REGISTER_BY_CODE = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/RegisterWithInvitationCodeForMobile";
    /**
     * Shares the invitation service path with the two registration endpoints above, all on the CCP
     * base.
     */
    String GET_INVITATION_CODE = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/GeneAccountsInvitationCode";

    /**
     * 申请加入组织
     */
    String JOINORG = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/JoinOrg";
    /**
     * Pairs with GET_EMPLOYEE_INFO: same EBC base and organization info service, different
     * operation.
     */
    String UPDATE_EMPLOYEE_INFO = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/UpdateEmployeeInfo";

    /**********************************app@Link******************************/
    String CREATE_APP_URL = URL_BASE_BAC + "Phone/app-business.html?spreadFlag=1&spreadId=ZWY1NDFhOGQtZGYzMC00MTQ1LWI0OWEtNjBiNjgxOGJjODQ5";

    /************************************用户实名认证************************************/
    String USER_AUTH = URL_BASE_CSS + "Pelmedor.AMP.CSS.BP.PersonalCertificationBP.svc/IsOrNoPersonalCertification";
    /**发现接口设置**/
    String IS_NPC = URL_BASE_SNS + "Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/ExistSceneUser";

    /**获取企业号**/
    String COMPANY_NUMBER = URL_BASE_ES + "Pelmedor.AMP.CCP.SV.MenuSV.svc/GetEnterpriseInfo";


    /**
     * The only endpoint built on URL_BASE_PIP, which is read from the PIPAddress key.
     */
    String USER_IU_LEVEL = URL_BASE_PIP + "Pelmedor.AMP.PIP.SV.VIPUsersSV.svc/GetVIPPrivilege";



    /**
     * Despite the constant's name, it points at the GetAppSettingsTophone operation of the
     * invitation service on the CCP base.
     */
    String APPLY_ORG = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/GetAppSettingsTophone";

    /**
     * Same invitation service and CCP base as JOINORG, with the JoinOrgDept operation.
     */
    String JOIN_ORG_DEPT = URL_BASE + "Pelmedor.AMP.CCP.SV.InviteNewUsersSV.svc/JoinOrgDept";

    /** 根据组织的OrgId得到它的负责人信息   */
    String GET_ADMINISTRATOR = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetUserIdByOrgIdCode";

    /**查询  判断手机号 或者邮箱号是否已经注册 */
    String CHECK_ACCOUNT = URL_BASE_CBC + "Pelmedor.AMP.CBC.SV.UserSV.svc/CheckAccountIsRegistered";


    /**
     * Unlike the other EBC endpoints, which use the organization info service, this one goes to
     * the organization query service.
     */
    String CHECK_ORG_USER_STATUS = URL_BASE_EBC + "Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/CheckOrgUser";

}
