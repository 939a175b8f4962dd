/*
 * Builds the endpoint URLs that the contact module calls. Each URL is a base address read from
 * AddressConfig under a named key, with a fixed service path appended. Most methods use the
 * SNSAddress base; the rest use JQYXAddress, DSSAddress, the CBC address, GetVIPInfoWebAddress or
 * PIPAddress. Every method looks its base up again on each call, while the three public constants
 * capture their bases once, when the class is initialised. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.jh.contact.util;

import com.jh.common.app.application.AddressConfig;

public class HttpUtils {
    /**
     * Every member is static, so the private constructor leaves nothing to instantiate.
     */
    private HttpUtils(){

    }
    /**
     * The value is read once during class initialisation and stays fixed after that. The URL
     * methods below do not use it; they call getBaseAddress afresh each time.
     */
    public 	static final String AD_URL_BASE = AddressConfig.getInstance().getAddress("JQYXAddress");
    public static final String SNS_BASE=AddressConfig.getInstance().getAddress("SNSAddress");
    public static final String DSS_BASE=AddressConfig.getInstance().getAddress("DSSAddress");
    /**
     * Returns whatever AddressConfig gives for the key at the moment of the call. Callers wrap the
     * result in String.valueOf, so a null address becomes the text "null" at the start of the URL
     * instead of throwing.
     */
    private static String getBaseAddress(String flag){
        return AddressConfig.getInstance().getAddress(flag);
    }
    /**
     * 获取系统消息的接口
     */
    @Deprecated
    public static String getAdReplyURL(){
        // The base and the path are joined with no separator, so the configured base must already
        // end with a slash. For example, a base "B/" gives
        // "B/Pelmedor.AMP.ADM.SV.MessageReplySV.svc/GetReply".
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("JQYXAddress")));
        buffer.append("Pelmedor.AMP.ADM.SV.MessageReplySV.svc/GetReply");
        return buffer.toString();
    }
    /**
     * 获取系统消息(华表帮助)的接口
     */
    public static String getGoldSubledgerURL(){

        // Uses the same JQYXAddress base and MessageReplySV service as getAdReplyURL; only the
        // final GoldSubLedger segment differs.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("JQYXAddress")));
        buffer.append("Pelmedor.AMP.ADM.SV.MessageReplySV.svc/GoldSubLedger");
        return buffer.toString();
    }
    /**
     * 获取广场历史聊天接口
     * */
    public static String getHistorySquareChatURL(){
        // This and the topic-history method differ only in their last segment on the ChatQuery
        // service under the SNS base.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.ChatQuery.svc/GetSquareHistoryChat");
        return buffer.toString();
    }

    /**
     * 获取话题历史聊天接口
     * */
    public static String getTopicHistoryChatURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.ChatQuery.svc/GetTopicHistoryChat");
        return buffer.toString();
    }
    /**
     * 获取用户信息的接口
     */
    @Deprecated
    public static String getUserInfosURL(){
        // Takes its base from the dedicated getCBCAddress accessor rather than a keyed lookup. The
        // single-user method below does the same.
        StringBuffer buffer = new StringBuffer(String.valueOf(AddressConfig.getInstance().getCBCAddress()));
        buffer.append("Pelmedor.AMP.CBC.SV.UserManagerSV.svc/GetAppUserInfos");
        return buffer.toString();
    }
    /**
     * 获取单个用户信息的接口
     */
    public static String getSingleUserInfoURL(){
        // Same CBC base and UserManagerSV service as getUserInfosURL, but it ends in
        // GetUserNameIconDTO.
        StringBuffer buffer = new StringBuffer(String.valueOf(AddressConfig.getInstance().getCBCAddress()));
        buffer.append("Pelmedor.AMP.CBC.SV.UserManagerSV.svc/GetUserNameIconDTO");
        return buffer.toString();
    }
    /**
     * 获取场景的
     * */
    public static String getScenesURL(){
        // Scene lookups use two services: AppSceneQuerySV here, and AppSceneUserQuerySV for the
        // per-user and paged variants below.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSceneQuerySV.svc/GetScenes");
        return buffer.toString();
    }

    /**
     * 获取某个场景下指定用户所在场景信息
     * */
    public static String getSceneUserURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUser");
        return buffer.toString();
    }
    /**
     * 获取某个场景下的所有用户信息
     * */
    public static String getAllSceneUserURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
       buffer.append("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetAppSceneUser");
        return buffer.toString();
    }

    /**
     * 获取某个场景下的某个用户信息
     * */
    public static String getSingleUserSceneInfoURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUserInfo");
        return buffer.toString();
    }
    /**
     * 获取用户的经纬度信息
     * */
    public static String getUserLocationURL(){
        // The only URL built on the DSSAddress base; it targets SocialBP.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("DSSAddress")));
        buffer.append("Pelmedor.AMP.DSS.BP.SocialBP.svc/GetUserLocationList");
        return buffer.toString();
    }
    /**
     * 分页获取附近的人
     * */
    public static String getSceneUsersByIndexURL(){
        // Same AppSceneUserQuerySV service as the other scene-user methods, ending in
        // GetSceneUsersByIndex.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSceneUserQuerySV.svc/GetSceneUsersByIndex");
        return buffer.toString();
    }

    /**
     * 获取跨应用的在线用户
     */
    public static String getNearYouUserURL(){
        // The online-user and registered-user methods share AppOnlineUserQuerySV and differ only
        // in their method segment.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetOnlineUserCrossApp");
        return buffer.toString();
    }
    /**
     * 获取该APP下的所有已注册用户
     * */
    public static String getAppUserURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppOnlineUserQuerySV.svc/GetAppRegisterUser");
        return buffer.toString();
    }
    /**
     * 获取收藏的广场数
     * */
    public static String getCollectedSquareURL(){

        // The collect, add and remove methods share AppContactQuerySV, ending in
        // GetAllFromContact, AddToContact and RemoveFromContact respectively.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/GetAllFromContact");
        return buffer.toString();
    }

    /**
     * 收藏广场地址
     * */
    public static String getCollectSquareURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/AddToContact");
        return buffer.toString();
    }

    /**
     * 移除收藏
     * */
    public static String getRemoveSquareURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppContactQuerySV.svc/RemoveFromContact");
        return buffer.toString();
    }

    /**
     * 获取用户对应的话题列表
     * */
    public static String getTopicURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetAllFromTopic");
        return buffer.toString();
    }
    /**
     * 分配广场客服
     * */
    public static String getAssignServiceUserURL(){
        // Ends in AssignServiceUser. The next method uses the same MessageProxySV service but ends
        // in AssignAppServiceUser, so the two are not interchangeable.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignServiceUser");
        return buffer.toString();
    }
    /**
     * 分配新广场客服
     * */
    public static String assignServiceUserURL(){
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.MessageProxySV.svc/AssignAppServiceUser");
        return buffer.toString();
    }
    /**
     * 获取话题用户(播主、嘉宾、通告)
     * */
    public static String getCompereURL(){
        // Points at GetTopicUsers on TopicQuerySV, the same service as getTopicURL.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.TopicQuerySV.svc/GetTopicUsers");
        return buffer.toString();
    }
    /**
     * 首页广场列表数据
     */
    public static String getUserSquaresURL() {
        // From here on, several methods append short path segments instead of ".svc/Method" paths,
        // still on the SNS base. Their casing varies and is sent exactly as written.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("appsquare/usersquares");
        return buffer.toString();
    }

    /**
     * 范围广场列表数据
     */
    public static String getAllSquaresURL() {
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("appsquare/index");
        return buffer.toString();
    }

    /**
     * 获取群组信息接口
     */
    public static String getSquareInfoURL() {
        // Uses "AppSquare/Info" with capitals, while the square-detail method uses lowercase
        // "appsquare/detail".
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("AppSquare/Info");
        return buffer.toString();
    }

    /**
     * 广场信息
     */
    public static String getGroupDeltailURL() {
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("appsquare/detail");
        return buffer.toString();
    }
    /**
     * 保存用户信息的接口
     */
    public static String getUseredit() {
        // Returns the URL itself even though the name does not end in URL; the result is still the
        // SNS base plus "AppSquareuser/useredit".
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("AppSquareuser/useredit");
        return buffer.toString();
    }

    // 获得创建人姓名和头像
    public static String getManager() {
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("AppSquareuser/manager");
        return buffer.toString();
    }

    /**
     * 创建广场的接口
     */
    public static String getCreateGroupURL() {
        // Uses the same "AppSquare/" prefix as the info endpoint, ending in "create".
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("AppSquare/create");
        return buffer.toString();
    }

    /**
     * 离开广场
     */
    public static String getExitSquareURL() {
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        // Reverts to the service-style path, on AppSquareUserQuerySV.
        buffer.append("Pelmedor.AMP.SNS.SV.AppSquareUserQuerySV.svc/ExitSquare");
        return buffer.toString();
    }

    /**
     * 加入广场调用此接口发送请求
     */
    public static String getAuditSquareEventURL(){
        // AuditSquareEvent, UpdateSquareConfig, QueryUserSquareList and QuerySquareInfo all sit on
        // AppSquareQuerySV.
        StringBuffer buffer = new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSquareQuerySV.svc/AuditSquareEvent");
        return buffer.toString();
    }

    /**
     * 获取广场配置地址
     */
    public static String getCheckUserAtSquareUrl(){
        // Resolves to CheckUserAtSquare on AppSquareUserQueryBP, a BP service, unlike the SV
        // services used by its neighbours.
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppSquareUserQueryBP.svc/CheckUserAtSquare");
        return buffer.toString();
    }
    /**
     * 修改广场配置地址
     */
    public static String getUpdateSquareConfigUrl(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSquareQuerySV.svc/UpdateSquareConfig");
        return buffer.toString();
    }
    /**
     * 查询用户所有广场列表地址
     */
    public static String getQueryUserSquareListURL(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSquareQuerySV.svc/QueryUserSquareList");
        return buffer.toString();
    }
    /**
     * 获取单个广场信息地址
     */
    public static String getQuerySquareInfoURL(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.SV.AppSquareQuerySV.svc/QuerySquareInfo");
        return buffer.toString();
    }
    /**
     * 查找手机号码or好友标识 获取好友
     */
    public static String getUserInfoByAccount(){
        // The friend endpoints from here through SetVisitRight all go to AppFriendsQueryBP on the
        // SNS base, each with a different method segment.
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserInfoByAccount");
        return  buffer.toString();
    }
    /**
     * 获取好友信息的接口
     */
    public static String getContactUserInfo(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserInfo");
        return buffer.toString();
    }
    /**
     * 同步好友关系
     */
    public static String getSynchroFriendShip(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/SynchroFriendShip");
        return buffer.toString();
    }
    /**
     * 申请好友审批接口
     */
    public static String getApproveFriend(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/ApproveFriend");
        return buffer.toString();
    }
    /**
     * 添加好友
     */
    public static String getAddFriendURL(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/AddFriend");
        return buffer.toString();
    }

    /**
     * 删除好友
     * */
    public static String getDeleteFriendURL(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/DeleteFriend");
        return buffer.toString();
    }
    /**
     * 修改好友备注名称
     * */
    public  static String getModifyCommentURL(){
        // Ends in UpdateRemark on the friends service.
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/UpdateRemark");
        return buffer.toString();
    }
    /**
     * 获取好友隐私属性
     * */
    public static String getVisibleAttributeURL(){
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/GetUserAttribute");
        return buffer.toString();
    }
    /**
     * 设置好友隐私属性
     * */
    public static String  getSettingVisibleURL() {
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("SNSAddress")));
        // Ends in SetVisitRight, the setter paired with GetUserAttribute above.
        buffer.append("Pelmedor.AMP.SNS.BP.AppFriendsQueryBP.svc/SetVisitRight");

        return buffer.toString();
    }
    /***
     * 获取VIP标识
     * */
    public static String GetVipFlag(){
        // Reads its base under the key GetVIPInfoWebAddress, which is used nowhere else in this
        // class.
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("GetVIPInfoWebAddress")));
        buffer.append("Pelmedor.AMP.AVM.BP.UserJoinManageBP.svc/GetVipInfo");
        return buffer.toString();
    }
    /***
     * 获取二维码地址
     * */
    public static String GetQRCodeUrl(){
        // Built on the PIPAddress base, pointing at QRCodeSV.
        StringBuffer buffer=new StringBuffer(String.valueOf(getBaseAddress("PIPAddress")));
        buffer.append("Pelmedor.AMP.PIP.SV.QRCodeSV.svc/GetQRCode");
        return buffer.toString();
    }
}
