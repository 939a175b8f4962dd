/*
 * Builds the addresses of remote service endpoints by joining a configured base address, read from
 * the AddressConfig singleton, with a fixed service path. Most endpoints use the "NewsAddress"
 * base through getURL_BASE(). Others read keys such as "EBCAddress", "PIPAddress", "DSSAddress" or
 * "FaceShareUrl", and one share address is a fixed absolute string. The static final fields are
 * computed once, in textual order, when the class is first initialized, so AddressConfig must
 * already hold its addresses by then. The static methods instead read the configuration on every
 * call and so follow later changes.
 */
package com.jh.news.com.utils;

import com.jh.common.app.application.AddressConfig;

/**
 * Every member is static and there is no mutable state, so the class is used only through its name
 * and never instantiated for state.
 */
public class HttpUtil {
	/**
	 * 上拉获取热点新闻
	 */
	public static final String URL_QUERY_HOT_SPOT_NEWS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/GetHotspotNews";

	/**
	 * 从json解析获得
	 * 是否支持阅读量，支持图片，支持标题,vip
	 */
	public static final String FIRSTSUBSCRIPT = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.STNewsSV.svc/INewsStageTwo/FirstSubscript";
	/**
	 * Has no path appended, so it equals exactly what getURL_BASE() returned when the class was
	 * initialized.
	 */
	public static final String URL_IMAGE_BASE = getURL_BASE();
	/**
	 * Like every getURL_BASE() constant, the path is joined by plain concatenation with no
	 * separator added, so the configured base must end where the path can follow directly; for
	 * example, a base ending in "/" gives base + "Pelmedor.AMP.News.SV.UserQuerySV.svc/...".
	 */
	public static final String URL_QUERY_APPUSER_INFO = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryAppUserInfo";

	/**
	 * Reads from the favorites query service; the matching add and remove operations are on the
	 * favorites manager service further down.
	 */
	public static final String URL_GET_COLLECT_STATE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavorite";
	/*
	 * 根据uesrid获取用户详情 新闻参数：
	 * Token,
	 * PageIndex,
	 * PageSize
	 */
	public static final String URL_QUERY_USER_INFO_BY_ID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryUserById";
	/**
	 * 根据新闻id获取的新闻详情 新闻参数： Token
	 * newsId：新闻id
	 */
	public static final String URL_QUERY_SINGLENEWS_INFO_BY_ID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/QueryNewsById";
	/**
	 * 更新用户信息 新闻参数： Token,
	 * User实体对象 ，UserId为必传
	 */
	public static final String URL_UPDATE_USER_INFO = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/UpdateUserInfo";
	/**
	 * 更新员工信息 新闻参数： Token,
	 * User实体对象 ，UserId为必传
	 */
	public static final String URL_UPDATE_Employee_USER_INFO = AddressConfig
			.getInstance().getAddress("EBCAddress")
			+ "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/UpdateEmployeeInfo";

	/**
	 * Despite the name, this targets the QueryDemonstratePapers operation of the paper query
	 * service, not a province or city lookup.
	 */
	public static final String URL_PROVINCE_CITY = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryDemonstratePapers";
	public static final String URL_SUBSCRIPTE_PAPER = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/SubscriptionPaper";
	public static final String URL_MANAGE_PAPER_ORDER = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/OrderPapers";
	public static final String URL_QUERY_PAPER_BY_CITY = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryPaperByCity";
	public static final String URL_QUERY_PAPER_BY_KEY = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/SearchPapers";
	/**
	 * Three search endpoints follow. This one and URL_SEARCH_NEWS_SPECIL call operations with the
	 * same name, SearchNewsInfos, on different services (NewsQuerySV and EnterpriseSV). The tag
	 * search is on AppNews4SV.
	 */
	public static final String URL_SEARCH_NEWS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/SearchNewsInfos";
	public static final String URL_SEARCH_NEWS_SPECIL = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/SearchNewsInfos";
	public static final String URL_SEARCH_NEWS_SPECIL_BY_TAG = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsByTag";
	/*
	 * 查询新闻 Token, Keywords, CityId, ParentId, TownId, PageSize, PageIndex, PaperPartId
	 * , HadModifyTime
	 */
	public static final String URL_QUERY_NEWS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/AppParts";
	/**
	 * Both this and URL_SYNC_NEWS call an operation named GetSyncData, but on AppNewsSV here and
	 * on AppNews2SV there, so they are distinct endpoints.
	 */
	public static final String URL_QUERYMODIFY_NEWS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/GetSyncData";
	public static final String URL_SYNC_NEWS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetSyncData";
	public static final String URL_MANAGE_ADD_TO_FAVOURITE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/AddAppFavorite";
	public static final String URL_MANAGE_PRAISE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.NewsManagerSV.svc/INewsManager/UpdateNewsPraises";
	public static final String URL_QUERY_MY_FAVOURITES = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryAppNewsFavorites";
	public static final String URL_MANAGE_REMOVE_FAVOURITE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/RemoveAppFavorite";
	/**
	 * Three comment reads share CommentQuerySV: plain news comments, the "New" variant, and the
	 * reply comments of a news item.
	 */
	public static final String URL_QUERY_NEWS_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryNewsComments";
	public static final String URL_QUERY_NEWS_COMMENTS_NEW = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsCommentsNew";
	public static final String URL_QUERY_NEWS_REPLY = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsReplyComments";
	/**
	 * Several user-comment queries follow, on CommentQuerySV and AppNews2SV. They differ only in
	 * operation name, so the right one is chosen by the exact path string.
	 */
	public static final String URL_QUERY_MYCOMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserCommentsExReplayNew";
	public static final String URL_QUERY_MYCOMMENTS_NEW = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/QueryAppMyComments";
	public static final String URL_SYNC_MYCOMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetCommentSyncData";
	public static final String URL_QUERY_MY_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryUserComments";
	public static final String URL_QUERY_REPLYMY_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppReplyUserComments";
	public static final String URL_QUERY_MYAPP_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserComments";
	public static final String URL_MANAGE_POST_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/SendCommentScoreNew";
	/**
	 * Posts the photo as Base64 data; the constant that follows targets SetUserPhoto on the same
	 * service.
	 */
	public static final String URL_MANAGE_POST_USER_PHOTO = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/SetUserPhotoBase64";
	// 修改头像的老接口
	public static final String URL_MANAGE_POST_USER_PHOTO_FILESERVICE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/SetUserPhoto";
	public static final String URL_MANAGE_DELETE_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteComment";
	public static final String URL_MANAGE_CLEAR_COMMENTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteAllComments";
	/**
	 * Unlike the other paths, this one starts with "/" and ends with "id=", so a news id has to be
	 * concatenated after it to form the full query string.
	 */
	public static final String URL_NEWS_BROWSER = getURL_BASE()
			+ "/Newsbrowse/GetNews?id=";
	// 报媒申请
	public static final String URL_NEWS_APPLY_COMPANY_INFO = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseManagerSV.svc/Enterprise/ApplyPapaer";

	/**
	 * Uses getAPPAddress() rather than a keyed getAddress lookup, so its base is independent of
	 * "NewsAddress".
	 */
	public static final String GetAppPackFaceStartImg = AddressConfig
			.getInstance().getAPPAddress()
			+ "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg";


	/**
	 * Built on the "DSSAddress" entry, with its path written in lower case.
	 */
	public static final String QUERY_ONLINE_NUMBER = AddressConfig
			.getInstance().getAddress("DSSAddress")
			+ "pelmedor.amp.dss.sv.dsssv.svc/getonlinenumber";

	/**
	 * 爆料
	 */
	public static final String SEND_REVELATIONS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/SendRevelations";// 发表
	/**
	 * The revelation endpoints (send, delete, delete all, query) all sit on AppNews2SV under the
	 * news base.
	 */
	public static final String DELETE_REVELATIONS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteRevelations";// 删除
	public static final String DELETE_ALL_REVELATIONS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteAllRevelations";// 清空所有爆料
	public static final String QUERY_REVELATIONS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryRevelations";// 查询

	/**
	 * Also on AppNews2SV; as with the other constants, its value is fixed at class initialization.
	 */
	public static final String GET_AUTO_CONTENT_BY_APPID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetAutoContentByAppId";

	/**
	 * A plain int, not derived from AddressConfig, unlike the string constants around it.
	 */
	public static final int POST_PHOTO_READ_TIME = 30000;

	/**
	 * 获取商务号列表
	 */
	public static final String QUERYRECOMMEND = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/QueryRecommends";
	/**
	 * 获取榜单详情
	 */
	public static final String QUERYRECOMMENDLIST = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/QueryRecommendByNewsId";
	/**
	 * 显示应用是否下线
	 */
	public static final String CHECKAPPISSTOP = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/CheckApp";
	/**
	 * 判断资讯分类下是否有资讯新闻
	 */
	public static final String QUERYFIRSTPARTID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPartId";
	/**
	 * 汽车新闻和延伸内容
	 */
	public static final String QUERYFIRSTPARTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryFirstPartsAllV1";
	/**
	 * 轮转图
	 */
	public static final String QUERYTURNVIEWINFO = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews5SV.svc/GetHomeSlidingIcons";
	// 根据id查询appid 查询appicon
	public static final String QUERYAPPICON = AddressConfig.getInstance()
			.getAddress("FaceShareUrl")
			+ "Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppById";

	/**
	 * 审批模块 背景
	 */
	public static final String APPROVAL_BG_TRUE = AddressConfig.getInstance()
			.getAddress("FaceShareUrl")
			+ "Pelmedor.AMP.App.SV.StartImgSV.svc/GetNewAppBackgroundImage";
	/**
	 * 审批模块默认背景
	 */
	public static final String APPROVAL_BG_FALSE = AddressConfig.getInstance()
			.getAddress("FaceShareUrl")
			+ "Pelmedor.AMP.App.SV.StartImgSV.svc/GetAppBackgroundImage";
	/**
	 * 根据partid查询汽车板块下的资讯
	 */
	public static final String QUERYPARTSCAR = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartsCarNews";

	/**
	 * 查询图集新闻列表
	 */
	public static final String QUERYPHOTOS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPhotos";
	/**
	 * 根据partid查询首页下的资讯
	 */
	public static final String QUERYPARTS = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews5SV.svc/QueryNews";
	/**
	 * 首页模板资讯
	 */
	public static final String QUERYFIRSTCARPAGE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews5SV.svc/QueryFirstNews";

	/**
	 * 查询首页资讯列表
	 */
	public static final String QUERYFIRSTPAGE = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPage";
	/**
	 * 获取新闻阅读量
	 */
	public static final String QUERYVIEWCOUNT = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryViewCount";
	/**
	 * 获取新闻收藏数
	 */
	public static final String QUERYFAVORITECOUNT = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavoriteCount";
	/**
	 * 获取作者新闻列表
	 */
	public static final String QUERYNEWSBYAUTHORID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/QueryNewsByAuthorId";

	/**
	 * 获取新闻上方作者列表
	 */
	public static final String GETAUTHORSBYNEWSID = getURL_BASE()
			+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/GetAuthorsByNewsId";

	/**
	 * 新版记者： 用户签到地址
	 */
	public static final String CHECKINLOCATION = AddressConfig.getInstance()
			.getAddress("PIPAddress")
			+ "Pelmedor.AMP.PIP.BP.UserExtendAttrSetBP.svc/AddUserAttrInfo";
	/**
	 * 新版记者： 获取记者选题
	 */
	public static final String GETUSERLOCATIONPICK = AddressConfig
			.getInstance().getAddress("PIPAddress")
			+ "Pelmedor.AMP.PIP.BP.UserExtendAttrSetBP.svc/GetAttrInfoByAppId";
	/**
	 * 新版记者： 获取用户签到选题信息
	 */
	public static final String GETUSERLOCATION = AddressConfig.getInstance()
			.getAddress("PIPAddress")
			+ "Pelmedor.AMP.PIP.BP.UserExtendAttrSetBP.svc/GetUserAttrInfoById";

	/**
	 * Map获取新闻
	 */
	public static final String GETMYPUBLISH = AddressConfig.getInstance()
			.getAddress("NewsAddress")
			+ "Pelmedor.AMP.News.SV.MPulishedSV.svc/QueryNativeData";
	/**
	 * Map删除新闻
	 */
	public static final String DELETEMYPUBLISH = AddressConfig.getInstance()
			.getAddress("NewsAddress")
			+ "Pelmedor.AMP.News.SV.MPulishedSV.svc/DeleteNewsFromPhone";

	/**
	 * 分享地址
	 */
	public static final String URL_NEWS_SHARE = "http://url.shortlink.example/Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl";

	/**
	 * 获取新闻url
	 * 
	 * @return String url
	 */
	public static String getURL_BASE() {
		// Each call asks the singleton for the "NewsAddress" entry. Most field initializers call
		// this, so during class initialization it runs once per constant. If getAddress returned
		// null, Java concatenation would produce a URL starting with the text "null" rather than
		// failing.
		return AddressConfig.getInstance().getAddress("NewsAddress");
	}

	/**
	 * 获取新闻url
	 */
	public static String getURL_VIP() {
		// Reads the same "NewsAddress" key as getURL_BASE(), so both return equal strings for the
		// same configuration.
		return AddressConfig.getInstance().getAddress(
				"NewsAddress");
	}

	/**
	 * 获取广告相关url
	 * 
	 * @return String url
	 */
	public static String getURL_BASE_AD() {
		// Reads the "Advertisement" entry; no member of this class uses it.
		return AddressConfig.getInstance().getAddress("Advertisement");
	}
	public static String COMPANY_NUMBER(){
		// Resolved at call time from "CCPESAddress". The comment after the return statement has no
		// effect on the result.
		return AddressConfig.getInstance()
				.getAddress("CCPESAddress")
				+"Pelmedor.AMP.CCP.SV.MenuSV.svc/GetEnterpriseInfo";
		//返回系统的服务号
	}

	// 查询组织人接口
	public static String CHECK_ORG_USER_STATUS(){
		// Built on "EBCAddress" for every call, like the other organization and employee methods
		// below.
		return AddressConfig.getInstance()
				.getAddress("EBCAddress")+"Pelmedor.AMP.EBC.SV.OrganizationQuerySV.svc/CheckOrgUser";
	}

	/**
	 * 获取员工信息
	 */
	public static String GetEmployeeInfo(){
		// Targets EmployeeBP, a different service from OrganizationInfoSV, which the employee
		// update and the PC info lookup use.
		return AddressConfig.getInstance().getAddress("EBCAddress")+"Pelmedor.AMP.EBC.BP.EmployeeBP.svc/GetEmployeeInfo";
	}
	//获取底部菜单数据的地址
	public static String GetLayoutMenu(){
		// Uses the "BACAddressCustom" key, which no other member reads.
		return AddressConfig.getInstance()
				.getAddress("BACAddressCustom")
				+ "Pelmedor.AMP.BAC.BP.CreateTemplateAPKBP.svc/GetAppLayoutMenuInfo";
	}

	/**
	 * 获取用户信息和标签接口
	 */
	public static String GetUserInfoAndTags(){
		// Written as a method rather than a constant, so unlike the fields above it picks up a
		// "NewsAddress" change made after the class was loaded.
		return getURL_BASE()
				+ "Pelmedor.AMP.News.SV.EnterpriseSV.svc/GetUserInfoAndTags";
	}
	
	/**
	 * 获取用户VIP类型接口
	 */
	public static String GetVIPInfoWebAddress(){
		// Both the configuration key and the path differ from the news endpoints, so this depends
		// only on the "GetVIPInfoWebAddress" entry.
		return AddressConfig.getInstance().getAddress("GetVIPInfoWebAddress")+"Pelmedor.AMP.AVM.BP.UserToVipTypeBP.svc/GetUserToVipType";
	}
	
	public static String GetPIPAddress(){
		// Returns the bare "PIPAddress" base, which the profile read and update methods extend.
		return AddressConfig.getInstance().getAddress("PIPAddress");
	}
	/**
	 * 个人资料相关接口
	 */
	public static String GetUserExInfoAddress(){
		// The read and the update of extended profile data both call PIPQuerySV, with
		// GetUserExInfo here and AddUserExInfo below.
		return GetPIPAddress()+"Pelmedor.AMP.PIP.SV.PIPQuerySV.svc/GetUserExInfo";
	}
	
	public static String UpDateUserExInfoAddress(){
		// Resolves the base on each call through GetPIPAddress(), so it changes with the
		// configuration.
		return GetPIPAddress()+"Pelmedor.AMP.PIP.SV.PIPQuerySV.svc/AddUserExInfo";
	}
	
	
	public static String GetESNetList(){
		// Uses the "ZPH" entry and the ActivitySV list operation.
		return AddressConfig.getInstance().getAddress("ZPH")+"Pelmedor.AMP.ZPH.SV.ActivitySV.svc/GetActivityList";
	}
	
	
	/**
	 * 获取用户组织信息
	 */
	public static String getUserOrgInfoAddress(){
		// Targets the GetEmployeeInfoForPC operation of OrganizationInfoSV, the service that the
		// update method below also uses.
		return AddressConfig.getInstance().getAddress("EBCAddress") + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/GetEmployeeInfoForPC";
	}
	/**
	 * 更新用户组织信息
	 */
	public static String UpDateUserOrgInfoAddress(){
		// Gives the same string as the URL_UPDATE_Employee_USER_INFO constant for the same
		// configuration, but is recomputed on each call instead of being fixed at class load.
		return AddressConfig.getInstance().getAddress("EBCAddress") + "Pelmedor.AMP.EBC.SV.OrganizationInfoSV.svc/UpdateEmployeeInfo";
	}
	//二维码	SERVICENAME=PIPAddress  apiname=Pelmedor.AMP.PIP.SV.QRCodeSV.svc
	public static String GetQRCodeUrl(){
		// Reads "PIPAddress" directly, which gives the same base as GetPIPAddress().
		return AddressConfig.getInstance().getAddress("PIPAddress") + "Pelmedor.AMP.PIP.SV.QRCodeSV.svc/GetQRCode";
	}
}
