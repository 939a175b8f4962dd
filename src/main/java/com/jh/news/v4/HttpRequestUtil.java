/*
 * Wraps the app's news, advertising, layout and activity web services as static calls. Each call
 * takes a web client from ContextDTO, serialises a request with Gson or a JsonObject, posts it
 * (mostly gzip-compressed) and parses the reply into DTOs. Sync and part queries share one
 * preference store that keeps, per part id, the newest modification time seen. getModifiedDate
 * reads that time to build sync requests, and setModifiedDate moves it forward after each reply.
 * Most value-returning calls pass network or context errors to the caller, while the void methods
 * catch the listed errors and report through EventControler events or stored preferences.
 */
package com.jh.news.v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.CachedPreferencesWrapper;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.login.ILoginService;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.eventControler.EventControler;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHNetIOException;
import com.jh.net.JHUnsupportedEncodingException;
import com.jh.net.NoNetWorkException;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.imageandtest.bean.AppIdDto;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.ReturnSildeItemDto;
import com.jh.news.imageandtest.bean.ReturnTurnViewInfoDto;
import com.jh.news.news.model.GetModifyDto;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.PraiseReq;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.ads.ADsLoadReqDTO;
import com.jh.templateinterface.event.GetQRcodeUrlEvent;
import com.jh.templateinterface.event.ListViewEvent;
import com.jh.templateinterface.event.ListViewIOEvent;
import com.jh.templateinterface.event.OnLayoutAndMenuEvent;
import com.jh.templateinterface.event.QRcodeUrlEvent;
import com.jh.templateinterface.event.StopRefreshListViewEvent;
import com.jh.templateinterface.model.SideiItemDto;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestUtil {

    /**
     * Prefix for thumbnail requests: the file-server address from AddressConfig plus a path that
     * ends in "imgURL=", so callers append the source image URL directly. It is built once, when
     * the class is loaded, so a later change to the configured address is not picked up.
     */
    public static String THUM_IMAGE = AddressConfig.getInstance().getAddress("FileServerAddress")
            + "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=";

    /**
     * Counts finished layout and menu downloads for getAppLayoutMenuInfo. It is reset to 0 before
     * each request and reaches 2 only when both download callbacks have succeeded.
     */
    private static int isSuccess = 0;

    /**
     * Preference store named "modifydate", keyed by part id. It holds the newest news modification
     * time in epoch milliseconds, and 0 or a missing key means nothing has been recorded yet for
     * that part.
     */
    private static CachedPreferencesWrapper sharedPreferences =
            new CachedPreferencesWrapper("modifydate", AppSystem.getInstance()
            .getContext());

    /**
     * 获取轮播广告内容
     * @Title: getTurnADs
     * @return 广告列表
     */
    public static List<AdvertiseResponseDTO> getTurnADs(int aDNum, int adType)
            throws ContextDTO.UnInitiateException {
        // The request is nested: ADsLoadReqDTO carries the fields and is wrapped in
        // AdvertiseRequest before serialisation. It is sent with the plain request call, not the
        // gzip variant, to the bidding-ad endpoint under the ad base URL.
        AdvertiseRequest dto = new AdvertiseRequest();
        ADsLoadReqDTO req = new ADsLoadReqDTO();
        req.setAppId(AppSystem.getInstance().getAppId());
        req.setUserId(ContextDTO.getUserId());
        req.setProductType(adType);
        // The anonymous flag is the inverse of the login state, so a signed-out user is sent as
        // isAnon=true.
        boolean b = !ILoginService.getIntance().isUserLogin();
        req.setIsAnon(b);
        req.setADNum(aDNum);
        dto.setDto(req);
        JHHttpClient client = ContextDTO.getWebClient();
        String colomns = client.request(
                HttpUtil.getURL_BASE_AD() + "/Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD",
                GsonUtil.format(dto));
        List<AdvertiseResponseDTO> response = GsonUtil.parseList(colomns, AdvertiseResponseDTO.class);
        return response;
    }
    
    
    /**
     * 
      * @Title: getPartListDTO
      * @Description: 获取栏目列表
      * @param defaultPaperId
      * @param type
      * @param lbsCode
      * @return 
      * @throws ContextDTO.UnInitiateException
     */
    public static PartListDTO getPartListDTO(String defaultPaperId, int type, String lbsCode)
            throws ContextDTO.UnInitiateException {
        // Builds the body by hand. The caller's paper id becomes parentId, and the count "top" is
        // fixed at 3. lbsCode is passed through unchanged, and a null value is added as a JSON
        // null.
        JHHttpClient client = ContextDTO.getWebClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("parentId", defaultPaperId);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("top", 3);
        jsonObject.addProperty("lbsCode", lbsCode);
        jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
        String colomns = client.requestGzip(HttpUtil.QUERYFIRSTCARPAGE, jsonObject.toString());
        PartListDTO partList = GsonUtil.parseMessage(colomns, PartListDTO.class);
        return partList;
    }

   
    /**
     * 
      * @Title: getLastPartNewsInfo
      * @Description:获取最近的一次新闻信息
      * @param currentPart
      * @return 
     */
    public static PartListDTO getLastPartNewsInfo(PartDTO currentPart) {
    	// Builds a fixed two-part list locally without any network call, and currentPart is not
    	// read. Part "0" gets modify time 0 and part "100" gets modify time 1, and each holds one
    	// news item with a fresh random id and the current time.
    	PartDTO part = new PartDTO();
    	
    	
    	List<ReturnNewsDTO> defaultNews = new ArrayList<ReturnNewsDTO>();
    	ReturnNewsDTO news = new ReturnNewsDTO();
		news.setCreatedDate(new Date());
		news.setFavoriteDate(new Date());
		news.setNewsId(UUID.randomUUID().toString());
		news.setNewsUrl("www.baidu.com");
		news.setTitle("新闻标题" + " + ：刷新");
		
		defaultNews.add(news);
		
		part.setPartId("0");
		
		part.setDefaultNews(defaultNews);
		part.setModifyTime(0);
    	
    	PartListDTO list = new PartListDTO();
    	list.getPartList().add(part);
    	
    	
    	part = new PartDTO();
    	defaultNews = new ArrayList<ReturnNewsDTO>();
    	news = new ReturnNewsDTO();
		news.setCreatedDate(new Date());
		news.setFavoriteDate(new Date());
		news.setNewsId(UUID.randomUUID().toString());
		news.setNewsUrl("www.baidu.com");
		news.setTitle("新闻标题 222" + "+ ：刷新");
		news.setPartName("栏目" + " ：刷新");
		
		defaultNews.add(news);
		
		part.setPartId("100");
		part.setPartName("栏目" + " ：刷新");
		part.setDefaultNews(defaultNews);
		part.setModifyTime(1);
		
		
		
    	list.getPartList().add(part);
    	
    	
		return list;
    	
    	
    }

   
    /**
     * 
      * @Title: getMorePartNewsInfo
      * @Description: 获取更多的新闻信息
      * @param currentPart
      * @return 返回更多的新闻列表
     */
    public static PartDTO getMorePartNewsInfo(PartDTO currentPart) {
        return null;
    }
    

   
       
    
    /**
     * 
      * @Title: syncNewsListInfo
      * @Description: 同步新闻
      * @param part
      * @return 
     */
    public static SyncNewsDTO syncNewsListInfo(PartDTO part) throws ContextDTO.UnInitiateException {
        // Needs a non-null part with at least one default news item. Otherwise it returns null
        // before any request, because there would be no create or modify time to sync from.
        SyncNewsDTO modifyNewsList = null;
        if (part == null) {
            return null;
        }
        
        List<ReturnNewsDTO> newsDTOs = part.getDefaultNews();
        if (newsDTOs == null || newsDTOs.size() == 0) {
            return null;
        }

        // The request tells the server what the client already has: the newest creation time among
        // current items, and the last recorded modification time. The server returns up to 20
        // changes.
        Date createdate = getNewestCreateTime(newsDTOs);
        GetModifyDto reqModify = new GetModifyDto();
        reqModify.setPartId(part.getPartId());
        reqModify.setCreateTime(createdate);
        reqModify.setModifyTime(getModifiedDate(part.getPartId(), newsDTOs));

        reqModify.setFetchCount(20);
        JHHttpClient client = ContextDTO.getWebClient();
        String modifyResult = client.requestGzip(HttpUtil.URL_SYNC_NEWS, GsonUtil.format(reqModify));
        modifyNewsList = GsonUtil.parseMessage(modifyResult, SyncNewsDTO.class);
        // Records the newest modification time across the current list and the reply, so the next
        // sync starts from there. This runs only after a successful parse, so a failed request
        // leaves the stored time unchanged.
        setModifiedDate(part.getPartId(), part.getDefaultNews(), modifyNewsList, null);
        return modifyNewsList;

    }


    // 拿到列表中最大的列表新建时间，同步列表数据时使用
    private static Date getNewestCreateTime(List<ReturnNewsDTO> newsDTOs) {
        // Returns the latest non-null created date, or null when the list is null, empty or has no
        // dates. For example, items dated the 3rd, null and the 5th give the 5th.
        Date createDate = null;
        if (newsDTOs != null) {
            for (ReturnNewsDTO dto : newsDTOs) {
                if (dto.getCreatedDate() != null) {
                    if (createDate == null) {
                        createDate = dto.getCreatedDate();
                    }
                    else if (dto.getCreatedDate().after(createDate)) {
                        createDate = dto.getCreatedDate();
                    }

                }
            }
        }
        return createDate;
    }

    private static Date getModifiedDate(String partId, List<ReturnNewsDTO> newsDTOs) {
        // A stored value wins. The list is scanned only when nothing is stored for this part yet
        // (0).
        long modifiedDate = sharedPreferences.getLong(partId, 0);
        if (modifiedDate == 0) {
            if (newsDTOs != null) {
                for (ReturnNewsDTO dto : newsDTOs) {
                    // Takes the largest modifiedOn in milliseconds. For example, items at 1000 and
                    // 2500 give 2500, which is then saved so later calls read it straight from the
                    // store.
                    if (dto.getModifiedOn() != null&& (dto.getModifiedOn().getTime() > modifiedDate)) {
                    	modifiedDate = dto.getModifiedOn().getTime();
                    }
                }
            }
            // If no item has a date, nothing is saved and the result is new Date(0), the epoch,
            // which lets the server treat everything as modified.
            if (modifiedDate > 0) {
                sharedPreferences.saveLong(partId, modifiedDate);
            }
        }

        return new Date(modifiedDate);
    }

    public static void setModifiedDate(String partId, List<ReturnNewsDTO> currentList,
            SyncNewsDTO modifiedList, ReturnNewsListDTO newList) {
        // Scans up to three sources in order (the current list, the sync reply and the new list)
        // and keeps one running maximum across them. Any source may be null.
        Date lastModified = null;

        if (currentList != null) {
            for (ReturnNewsDTO dto : currentList) {
                // A null running value is replaced by the next item's modifiedOn even when that
                // value is null too, so the scan can only settle on a real date once some item
                // carries one.
                if (lastModified == null
                        || (dto.getModifiedOn() != null && dto.getModifiedOn().after(
                                lastModified))) {
                    lastModified = dto.getModifiedOn();
                }
            }
        }

        if (modifiedList != null && modifiedList.getData() != null) {
            for (ReturnNewsDTO dto : modifiedList.getData()) {
                if (lastModified == null
                        || (dto.getModifiedOn() != null && dto.getModifiedOn().after(
                                lastModified))) {
                    lastModified = dto.getModifiedOn();
                }
            }
        }

        if (newList != null && newList.getNewsInfoDTOs() != null) {
            for (ReturnNewsDTO dto : newList.getNewsInfoDTOs()) {
                if (lastModified == null
                        || (dto.getModifiedOn() != null && dto.getModifiedOn().after(
                                lastModified))) {
                    lastModified = dto.getModifiedOn();
                }
            }
        }
        // The store is only written when a date was found. A reply with no dated items therefore
        // keeps the previous stored time instead of clearing it.
        if (lastModified != null) {
            sharedPreferences.saveLong(partId, lastModified.getTime());
        }
    }


	public static QueryPartReturnDTO getPartDTO(QueryPart queryPart, PartDTO part)
            throws JHException, ContextDTO.UnInitiateException {
		// The initial instance is replaced by the parsed reply, so a null parse result would reach
		// queryPartDTO.getNewsInfoDTOs below.
		QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYPARTS, GsonUtil.format(queryPart));
		queryPartDTO = GsonUtil.parseMessage(colomns, QueryPartReturnDTO.class);
		SyncNewsDTO syncNews = new SyncNewsDTO();
		// Allows a null part. The SyncNewsDTO then carries no data, and only the fetched news
		// feeds the stored modification time.
		if (part != null) {
			syncNews.setData(part.getDefaultNews());
		}
		// The existing default news goes in as the "modified" source, so the stored time becomes
		// the newest across fetched and previously held items for this part id.
		setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), syncNews, null);
		return queryPartDTO;
	}
    /**
     * @Title: getPartDTOCar
     * @Description: 获取栏目的新闻列表
     * @return
     * @throws JHException
     */
	public static QueryPartReturnDTO getPartDTOCar(QueryPart queryPart, PartDTO part)
            throws JHException, ContextDTO.UnInitiateException {
		// Same flow as getPartDTO but against the car-parts endpoint. Here part is read without a
		// null check, so callers must pass a non-null part.
		QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYPARTSCAR, GsonUtil.format(queryPart));
		queryPartDTO = GsonUtil.parseMessage(colomns, QueryPartReturnDTO.class);
		SyncNewsDTO syncNews = new SyncNewsDTO();
		syncNews.setData(part.getDefaultNews());
		setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), syncNews, null);
		return queryPartDTO;
	}

	/**
	 * 获取一级栏目接口
	*/
	public static List<SideiItemDto> GetOneLevelPartDto(PaperDto paperDto) throws Exception {
		String QueryPartsTwoUrl = HttpUtil.QUERYFIRSTPARTS;
		JHHttpClient client = ContextDTO.getWebClient();
		// Sets 30-second read and connect timeouts and one retry on the client instance obtained
		// just above, before the gzip request.
		client.setReadTimeout(30 * 1000);
		client.setConnectTimeout(30 * 1000);
		client.setRetryTimes(1);
		String colomns = client.requestGzip(QueryPartsTwoUrl, GsonUtil.format(paperDto));
		ReturnSildeItemDto itemDto = GsonUtil.parseMessage(colomns, ReturnSildeItemDto.class);
		// Returns the list from the parsed reply as is; it is null when the reply carries no data.
		return itemDto.getData() != null ? itemDto.getData() : null;

	}
	/**
	 * 获取顶部轮播图片接口
	*/
	public static List<HotSpotNewsDTO> getTurnViewInfo(AppIdDto appIdDto) throws Exception {
		// Uses the same 30-second timeouts and single retry as GetOneLevelPartDto, but sends with
		// the uncompressed request call.
		String serverAdd = HttpUtil.QUERYTURNVIEWINFO;
		JHHttpClient client = ContextDTO.getWebClient();
		client.setReadTimeout(30 * 1000);
		client.setConnectTimeout(30 * 1000);
		client.setRetryTimes(1);
		String result = client.request(serverAdd, GsonUtil.format(appIdDto));
		ReturnTurnViewInfoDto dto = GsonUtil.parseMessage(result, ReturnTurnViewInfoDto.class);
		return dto.getData();
	}
	/*
	 * 获取父id接口
	*/
	public static String getParentId(String partid) throws Exception {

		// Returns the raw response text unparsed, so callers must extract the parent id from the
		// server's JSON themselves.
		JsonObject jsonObject = new JsonObject();

		jsonObject.addProperty("partId", partid);
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYFIRSTPARTID, jsonObject.toString());
		return colomns;
	}
	/*
	 * 检查应用是否停用接口
	*/
	public static boolean CheckAppIsStop(String appid) throws Exception {

		// Returns true only when the reply parses and its success flag is set. A null parse result
		// yields false rather than an exception.
		JHHttpClient client = ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("appId", appid);
		String colomns = client.requestGzip(HttpUtil.CHECKAPPISSTOP, jsonObject.toString());
		CheckAppDto appDto = GsonUtil.parseMessage(colomns, CheckAppDto.class);
		return appDto != null && appDto.isIsSuccess();
	}
	/*
	 * 获取新闻的推荐阅读
	*/
	public static AtlasContentDto getRecommendRead(String newsid) throws Exception {
		AtlasContentDto atlasContentDto;
		JHHttpClient client = ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("newsId", newsid);
		jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
		String colomns = client.requestGzip(HttpUtil.QUERYRECOMMEND, jsonObject.toString());
		atlasContentDto = GsonUtil.parseMessage(colomns, AtlasContentDto.class);
		return atlasContentDto;
	}
	/**
	 * 获取新闻的推荐阅读（列表模式）
	*/
	public static AtlasContentDto getListRecommendRead(String newsid) throws Exception {
		// Converts the list-mode reply into the same shape getRecommendRead returns: one
		// AtlasContentDto holding exactly one Bean, whose news list has an entry per recommended
		// item.
		AtlasContentDto atlasContentDto = new AtlasContentDto();
		JHHttpClient client = ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("newsId", newsid);
		jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
		String colomns = client.requestGzip(HttpUtil.QUERYRECOMMENDLIST, jsonObject.toString());
		QueryRecommendByNewsId recommendByNewsId = GsonUtil.parseMessage(colomns,
				QueryRecommendByNewsId.class);
		List<ReturnNewsDTO> newsList = new ArrayList<ReturnNewsDTO>();
		List<AtlasContentDto.Bean> beans = new ArrayList<AtlasContentDto.Bean>();
		// Bean is an inner class, so it has to be created through the enclosing atlasContentDto
		// instance.
		AtlasContentDto.Bean bean = atlasContentDto.new Bean();
		ReturnNewsDTO returnNewsDTO;
		int length = recommendByNewsId.getData().size();
		// Each entry copies only creation date, id, title, detail URL and share URL. Other
		// ReturnNewsDTO fields stay at their defaults.
		for (int i = 0; i < length; i++) {
			returnNewsDTO = new ReturnNewsDTO();
			returnNewsDTO.setCreatedDate(recommendByNewsId.getData().get(i).getCreatedDate());
			returnNewsDTO.setNewsId(recommendByNewsId.getData().get(i).getNewsId());
			returnNewsDTO.setTitle(recommendByNewsId.getData().get(i).getTitle());
			returnNewsDTO.setDetailUrl(recommendByNewsId.getData().get(i).getDetailUrl());
			returnNewsDTO.setShareUrl(recommendByNewsId.getData().get(i).getShareUrl());
			newsList.add(returnNewsDTO);
		}
		bean.setNewsList(newsList);
		beans.add(bean);
		atlasContentDto.setData(beans);
		return atlasContentDto;
	}

    /**
     * 
      * @Title: getPraiseAndeStep
      * @Description: 点赞操作
      * @param type
      * @param newsContentObj
      * @return
      * @throws ContextDTO.UnInitiateException
     */
	public static String getPraiseAndeStep(int type, ReturnNewsDTO newsContentObj)
            throws ContextDTO.UnInitiateException {
		// Account type is 1 for a logged-in user and 0 otherwise. The sender name comes from the
		// logged-in user's profile, or from a fixed placeholder when there is no user or the name
		// is empty.
		JHHttpClient httpClient = ContextDTO.getWebClient();
		PraiseReq req = new PraiseReq();
		if (ILoginService.getIntance().isUserLogin()) {
			req.setAccountType(1);
			User user = NewsApplication.getUser_2();
            if (user != null) {
                String userName = user.getReturnUserDTO().getUserName();
                if (TextUtils.isEmpty(userName)) {
                    req.setSenderName("佚名");
                }
                else {
                    // Names longer than five characters are cut to five and given an ellipsis; for
                    // example "abcdefgh" becomes "abcde...". Names of five characters or fewer
                    // pass unchanged.
                    if (userName.length() > 5) {
                        userName = userName.substring(0, 5) + "...";
                    }
                    req.setSenderName(userName);
                }
            }
            else {
                req.setSenderName("佚名");
            }
		}
		else {
			req.setAccountType(0);
			req.setSenderName("匿名");
		}
		
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setNewsId(newsContentObj.getNewsId());
		// type is forwarded unchanged; this method does not check its range, and its meaning is
		// set by the server endpoint.
		req.setType(type);
		req.setUserId(ContextDTO.getCurrentUserId());
		// Unlike most calls here, the URL is assembled from the configured "NewsAddress" instead
		// of a HttpUtil constant and is sent with the plain request call.
		String url = AddressConfig.getInstance().getAddress("NewsAddress")
				+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/NewsPraisesAndStep";
		return httpClient.request(url, GsonUtil.format(req));
	}

	/**
	 * 获取点赞数
	*/
	public static String getPraiseStepCount(String newsId) {
		// Any exception, including an uninitialised context, is printed and swallowed, so callers
		// get "" on failure and must handle an empty string as "no count".
		String s = "";
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			String url = AddressConfig.getInstance().getAddress("NewsAddress")
					+ "Pelmedor.AMP.News.SV.AppNews4SV.svc/LoadNewsPraiseAndStepCount";
			PraiseReq req = new PraiseReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(newsId);
			req.setUserId("00000000-0000-0000-0000-000000000000");
			s = httpClient.request(url, GsonUtil.format(req));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 获取布局和菜单文件，两个文件都下载完成后发送通知
	 */
	public static void getAppLayoutMenuInfo() {
		// If the package lookup fails, info stays null and version 1 is sent below.
		PackageManager manager = AppSystem.getInstance().getContext().getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(AppSystem.getInstance().getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("packageId", 1);
			jsonObject.addProperty("version", info != null ? info.versionCode : 1);
			jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
			// Sends the layout version and approval flag already stored on the device so the
			// server can decide what to return.
			jsonObject.addProperty("layoutVersion", SharedPreferencesUtil.getInstance().getLayoutVersion());
			jsonObject.addProperty("approvalFlag", SharedPreferencesUtil.getInstance().getApprovalFlag());
			// The counter has to be reset before the downloads start. Otherwise successes from an
			// earlier call would count towards this one and could fire the event early.
			isSuccess = 0;
			String colomns = client.requestGzip(HttpUtil.GetLayoutMenu(), jsonObject.toString());
			BacLayoutMenu menu = GsonUtil.parseMessage(colomns, BacLayoutMenu.class);
			if (menu != null) {
				// The returned layout version is saved as soon as the reply parses, before either
				// file has finished downloading.
				SharedPreferencesUtil.getInstance().saveLayoutVersion(menu.getLayoutVersion());
				if (menu.getAndroidMenuUrl() != null) {
					// The menu file goes to menuUrl_old.xml in the app's files directory. On
					// success the shared counter is incremented, and whichever of the two
					// downloads finishes second posts OnLayoutAndMenuEvent.
					DownloadService.getInstance().executeAdvanceDownloadTask(menu.getAndroidMenuUrl(),
							AppSystem.getInstance().getContext().getFilesDir() + "/menuUrl_old.xml", new DownloadListener() {
								@Override
								public void success(String srcUrl, String saveLocation) {
									isSuccess ++;
									if (isSuccess == 2) {
										OnLayoutAndMenuEvent event = new OnLayoutAndMenuEvent("", 0);
										EventControler.getDefault().post(event);
									}
								}

								@Override
								public void setDownloadedSize(float downloadedSize) {

								}

								@Override
								public void setDownAllSize(float downLoadAllSize) {

								}

								// Failures are ignored. When a download fails or its URL is null,
								// the counter cannot reach 2 for this call, so no layout/menu
								// event is posted.
								@Override
								public void failed(String srcUrl, Exception e) {

								}
							});


				}

				if (menu.getLayoutUrl() != null) {
					// The layout file goes to layoutUrl_old.xml and uses the same counter and
					// completion rule as the menu download.
					DownloadService.getInstance().executeAdvanceDownloadTask(menu.getLayoutUrl(),
							AppSystem.getInstance().getContext().getFilesDir() + "/layoutUrl_old.xml", new DownloadListener() {
								@Override
								public void success(String srcUrl, String saveLocation) {
									isSuccess ++;
									if (isSuccess == 2) {
										OnLayoutAndMenuEvent event = new OnLayoutAndMenuEvent("", 0);
										EventControler.getDefault().post(event);
									}
								}

								@Override
								public void setDownloadedSize(float downloadedSize) {

								}

								@Override
								public void setDownAllSize(float downLoadAllSize) {

								}

								@Override
								public void failed(String srcUrl, Exception e) {

								}
							});

				}

			}
		} catch (JHNetIOException e) {
			e.printStackTrace();
		} catch (JHUnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (JHHttpClient.ResponseErrorException e) {
			e.printStackTrace();
		} catch (NoNetWorkException e) {
			e.printStackTrace();
		}
	}

	public static void getAppVipStyle() {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
			String colomns = client.requestGzip(HttpUtil.GetVIPInfoWebAddress(), jsonObject.toString());
			// The reply is read with org.json, and TypeValue must be present as an int; if it is
			// missing, a JSONException falls through to the fallback below.
			int TypeValue = new JSONObject(colomns).getInt("TypeValue");
			SharedPreferences sp = AppSystem.getInstance().getContext().getSharedPreferences("TYPEVALUE", Context.MODE_PRIVATE );
			sp.edit().putInt("TYPEVALUE",TypeValue).commit();
			// The early return skips the fallback, so -1 is written only after one of the caught
			// exceptions.
			return;
		} catch (JHNetIOException e) {
			e.printStackTrace();
		} catch (JHUnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Records -1 under "TYPEVALUE" to mark that the VIP style could not be loaded, replacing
		// any earlier stored value.
		SharedPreferences sp = AppSystem.getInstance().getContext().getSharedPreferences("TYPEVALUE", Context.MODE_PRIVATE );
		sp.edit().putInt("TYPEVALUE",-1).commit();
	}

	/**
	 *
	 * 获取活动列表
	 * @param event
     */
	public static void getActiveList(ListViewIOEvent event) {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			JsonObject json = new JsonObject();
			jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
			// rowId is sent only for page option 2 when the event carries a non-empty row id, so
			// other page options request without an anchor row.
			if(event.getPageOpt() == 2 && !TextUtils.isEmpty(event.getRowId())){
				jsonObject.addProperty("rowId", event.getRowId());
			}
			jsonObject.addProperty("rankNo", event.getRankNo());
			// The page size is fixed at 20, and all fields are wrapped under a top-level "param"
			// object as the endpoint expects.
			jsonObject.addProperty("pageSize", 20);
			jsonObject.addProperty("pageOpt", event.getPageOpt());
			jsonObject.addProperty("actNav", event.getActNav());
			json.add("param",jsonObject);
			String colomns = client.requestGzip(HttpUtil.GetESNetList(), json.toString());
			// The raw JSON reply is posted unparsed in a ListViewEvent, so parsing is left to the
			// subscriber.
			ListViewEvent lEvent = new ListViewEvent("", 0);
			lEvent.setJsonContent(colomns);
			EventControler.getDefault().post(lEvent);
			return ;
		} catch (JHNetIOException e) {
			e.printStackTrace();
		} catch (JHUnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		// Reached only after a caught network, encoding or context error. It posts
		// StopRefreshListViewEvent so the list view can end its refresh state instead of waiting.
		StopRefreshListViewEvent lEvent = new StopRefreshListViewEvent("", 0);
		EventControler.getDefault().post(lEvent);
	}


	public static void getQRcodeUrl(GetQRcodeUrlEvent event) {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			JsonObject jsonObject = new JsonObject();
			JsonObject json = new JsonObject();
			// The field names are capitalised and nested under "CodeInfoDTO", unlike the
			// lower-case keys used by the other requests here.
			jsonObject.addProperty("AppId", AppSystem.getInstance().getAppId());
			jsonObject.addProperty("UserId", ContextDTO.getCurrentUserId());
			jsonObject.addProperty("ImgUrl", event.getImgUrl());
			json.add("CodeInfoDTO",jsonObject);
			String colomns = client.requestGzip(HttpUtil.GetQRCodeUrl(), json.toString());
			// The whole response text is put into the event's image URL field, with no parsing.
			QRcodeUrlEvent lEvent = new QRcodeUrlEvent("", 0);
			lEvent.setImgUrl(colomns);
			EventControler.getDefault().post(lEvent);
			return ;
		} catch (JHNetIOException e) {
			e.printStackTrace();
		} catch (JHUnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		// On failure this posts the list-view stop-refresh event, not a QR-code event, so
		// QRcodeUrlEvent subscribers get no failure notice.
		StopRefreshListViewEvent lEvent = new StopRefreshListViewEvent("", 0);
		EventControler.getDefault().post(lEvent);
	}
}
