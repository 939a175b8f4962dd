/*
 * Wraps the app's server calls: ads, column and news lists, news sync, the one-level part list,
 * app-stop checks and praise/step votes. Each call takes the shared client from ContextDTO, builds
 * a request as a DTO or JsonObject, and posts the JSON. Gson then parses the reply, or the raw
 * string is returned. The news-sync and part queries share a "modifydate" cache keyed by part id,
 * which stores the latest known modified time in milliseconds. getModifiedDate reads that cache to
 * build a sync request, and setModifiedDate raises it from the news lists seen afterwards.
 */
package com.jh.commercia.utils;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.jh.commercia.CommerciaApplication;
import com.jh.commercia.bean.ADsLoadReqDTO;
import com.jh.commercia.bean.CheckAppDto;
import com.jh.commercia.bean.GetModifyDto;
import com.jh.commercia.bean.PaperDto;
import com.jh.commercia.bean.PartDTO;
import com.jh.commercia.bean.PartListDTO;
import com.jh.commercia.bean.PraiseReq;
import com.jh.commercia.bean.QueryPart;
import com.jh.commercia.bean.QueryPartReturnDTO;
import com.jh.commercia.bean.ReturnNewsDTO;
import com.jh.commercia.bean.ReturnNewsListDTO;
import com.jh.commercia.bean.ReturnSildeItemDto;
import com.jh.commercia.bean.SideiItemDto;
import com.jh.commercia.bean.SyncNewsDTO;
import com.jh.commercia.bean.User;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.cache.CachedPreferencesWrapper;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.AdvertiseRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class HttpRequestUtil {

	// 缩略图地址
	public static String  THUM_IMAGE=AddressConfig.getInstance().getAddress("FileServerAddress")+"/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=";
	/**
	 * Holds, per part id, the newest article modified time seen so far, as epoch milliseconds.
	 */
	private static CachedPreferencesWrapper sharedPreferences  = new CachedPreferencesWrapper("modifydate",AppSystem.getInstance().getContext());
	
	/**
	 * Asks the bidding-ad service for aDNum ads of the given product type, for the current app and
	 * user.
	 */
	public static List<AdvertiseResponseDTO> getTurnADs(int aDNum,int adType) throws UnInitiateException {

		AdvertiseRequest dto=new AdvertiseRequest();
		ADsLoadReqDTO req=new ADsLoadReqDTO();
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setUserId(ContextDTO.getUserId());
		req.setProductType(adType);

		boolean isAnon=ILoginService.getIntance().isUserLogin();
		// The request field means anonymous, so it is the inverse of the login state.
		req.setIsAnon(!isAnon);
		
		req.setADNum(aDNum);
		dto.setDto(req);
		JHHttpClient client=ContextDTO.getWebClient();
		String colomns=client.request(HttpUtil.getURL_BASE_AD()
				+ "/Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD",GsonUtil.format(dto));

		List<AdvertiseResponseDTO> response=GsonUtil.parseList(colomns, AdvertiseResponseDTO.class);
		
		return response;
	}
	public static PartListDTO getPartListDTO(String defaultPaperId)
			throws UnInitiateException  {
		
		JHHttpClient client=ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("parentId", defaultPaperId);
		// Both overloads ask for the top 3 items under the given parent id.
		jsonObject.addProperty("top", 3);
		String colomns = client.requestGzip(HttpUtil.QUERYFIRSTPAGE, jsonObject.toString());
		PartListDTO partList = GsonUtil.parseMessage(colomns, PartListDTO.class);
		return partList;
	}
	/**
	 * Location variant: the type, app id, coordinates and lastMeters are added to the request and
	 * it is sent to the car endpoint.
	 */
	public static PartListDTO getPartListDTO(String defaultPaperId,
			 int type,double latitude,
			double longitude,
			double lastMeters)
			throws UnInitiateException  {
		
		JHHttpClient client=ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("parentId", defaultPaperId);
		jsonObject.addProperty("type", type);
		jsonObject.addProperty("top", 3);
		jsonObject.addProperty("appId", AppSystem.getInstance().getAppId());
		jsonObject.addProperty("lastMeters", lastMeters);
		jsonObject.addProperty("lon", longitude);
		jsonObject.addProperty("lat", latitude);
		String colomns = client.requestGzip(HttpUtil.QUERYFIRSTCARPAGE, jsonObject.toString());
		PartListDTO partList = GsonUtil.parseMessage(colomns, PartListDTO.class);
		return partList;
	}
	
	/**
	 * Builds a fixed two-part list locally without any network call; the currentPart argument is
	 * not read.
	 */
	public static PartListDTO getLastPartNewsInfo(PartDTO currentPart){
		PartDTO part = new PartDTO();
		List<ReturnNewsDTO> defaultNews = new ArrayList<ReturnNewsDTO>();
		ReturnNewsDTO news = new ReturnNewsDTO();
		news.setCreatedDate(new Date());
		news.setFavoriteDate(new Date());
		news.setNewsId(UUID.randomUUID().toString());
		news.setNewsUrl("www.baidu.com");
		news.setTitle("新闻标题 + ：刷新");
		defaultNews.add(news);
		part.setPartId("0");
		part.setDefaultNews(defaultNews);
		part.setModifyTime(0);
		PartListDTO list = new PartListDTO();
		list.getPartList().add(part);
		
		PartDTO part1 = new PartDTO();
		List<ReturnNewsDTO> defaultNews1 = new ArrayList<ReturnNewsDTO>();
		ReturnNewsDTO news1 = new ReturnNewsDTO();
		news1.setCreatedDate(new Date());
		news1.setFavoriteDate(new Date());
		news1.setNewsId(UUID.randomUUID().toString());
		news1.setNewsUrl("www.baidu.com");
		news1.setTitle("新闻标题 222+ ：刷新");
		news1.setPartName("栏目 ：刷新");
		defaultNews1.add(news1);
		part1.setPartId("100");
		part1.setPartName("栏目 ：刷新");
		part1.setDefaultNews(defaultNews1);
		part1.setModifyTime(1);
		list.getPartList().add(part1);
		return list;
	}
	
	public static PartDTO getMorePartNewsInfo(PartDTO currentPart){
		return null;
	}
	
	/**
	 * 同步Part下新闻信息
	 * 
	 * @param part
	 */
	public static SyncNewsDTO syncNewsListInfo(
			PartDTO part) throws UnInitiateException {
		SyncNewsDTO modifyNewsList = null;
		// With no part or no cached news there is nothing to compare against, so null is returned
		// and no request is made.
		if (part == null || part.getDefaultNews() == null || part.getDefaultNews().size() == 0) {
			return null;
		}
		Date createdate = getNewestCreateTime(part.getDefaultNews());// 获取创建时间
		GetModifyDto reqModify = new GetModifyDto();
		reqModify.setPartId(part.getPartId());
		reqModify.setCreateTime(createdate);
		// Must run before the setModifiedDate call below, because that call can raise the cached
		// value this one reads.
		reqModify.setModifyTime(getModifiedDate(part.getPartId(), part.getDefaultNews()));
		// Asks the server for at most 20 changed items.
		reqModify.setFetchCount(20);

		JHHttpClient client = ContextDTO.getWebClient();
		// 同步新闻列表
		String modifyResult = client.requestGzip(HttpUtil.URL_SYNC_NEWS, GsonUtil.format(reqModify));
		modifyNewsList = GsonUtil.parseMessage(modifyResult,
				SyncNewsDTO.class);
		// Raises the cached time to the newest modifiedOn across the current news and the server's
		// returned data.
		setModifiedDate(part.getPartId(), part.getDefaultNews(), modifyNewsList, null);
		return modifyNewsList;
	}

	/**
	 * 获取文章最新创建时间
	 * @param dtos
	 */
	private static Date getNewestCreateTime(List<ReturnNewsDTO> dtos){
		// Returns the newest non-null created date, or null when the list is null or every date is
		// null.
		Date createdate = null;
		if(dtos != null){
			for(ReturnNewsDTO dto : dtos){
				if(dto.getCreatedDate() == null){
					continue;
				}
				if(createdate == null){
					createdate = dto.getCreatedDate();
				}else{
					if(dto.getCreatedDate().after(createdate))
						createdate = dto.getCreatedDate();
				}
			}
		}
		return createdate;
	}
	
	/**
	 * 获取文章最新修改时间
	 * @param partId
	 * @param dtos
	 */
	private static Date getModifiedDate(String partId,List<ReturnNewsDTO> dtos){
		// A cached value wins outright. Only a missing value (0) triggers a scan of the list, e.g.
		// items modified at 1000 and 3000 ms give 3000, which is cached and returned. If nothing
		// is found, the result is new Date(0).
		long modifiedDate = sharedPreferences.getLong(partId, 0);
		if(modifiedDate == 0){
			if(dtos != null){
				for(ReturnNewsDTO dto : dtos){
				if(dto.getModifiedOn() == null){
					continue;
				}
				if(dto.getModifiedOn().getTime() > modifiedDate){
					modifiedDate = dto.getModifiedOn().getTime();
				}
			}
			// 缓存中没有时间值时，保存新闻列表中最新的修改时间
			if(modifiedDate > 0){
				sharedPreferences.saveLong(partId, modifiedDate);
			}
		}
		}
		return new Date(modifiedDate);
	}
	
	/**
	 * 保存文章最新修改时间
	 * @param partId
	 * @param currentList
	 * @param modifiedList
	 * @param newList
	 */
	public static void setModifiedDate(String partId,List<ReturnNewsDTO> currentList,
			SyncNewsDTO modifiedList,ReturnNewsListDTO newList){
		// Takes the newest modifiedOn across up to three lists in order: current, modified, then
		// new. Until a non-null date is held, each item's date is taken as is. After that, null
		// dates are skipped and only later dates replace it.
		Date lastModified = null;
		if(currentList != null){
			for(ReturnNewsDTO dto : currentList){
				if(lastModified != null){
				if(dto.getModifiedOn() == null){
					continue;
				}
				if(dto.getModifiedOn().after(lastModified)){
					lastModified = dto.getModifiedOn();
				}
				}else{
					lastModified = dto.getModifiedOn();
				}
				
			}
		}
		if(modifiedList != null && modifiedList.getData() != null){
			for(ReturnNewsDTO dto : modifiedList.getData()){
				if(lastModified != null){
				if(dto.getModifiedOn() == null){
					continue;
				}
				if(dto.getModifiedOn().after(lastModified)){
					lastModified = dto.getModifiedOn();
				}
				}else{
					lastModified = dto.getModifiedOn();
				}
				
			}
		}
		if(newList != null && newList.getNewsInfoDTOs() != null){
			for(ReturnNewsDTO dto : newList.getNewsInfoDTOs()){
				if(lastModified != null){
				if(dto.getModifiedOn() == null){
					continue;
				}
				if(dto.getModifiedOn().after(lastModified)){
					lastModified = dto.getModifiedOn();
				}
				}else{
					lastModified = dto.getModifiedOn();
				}
				
			}
		}
		
		// The cache is only written when some date was found, so an all-null input leaves the
		// stored value untouched.
		if(lastModified != null){
			sharedPreferences.saveLong(partId, lastModified.getTime());
		}
	}
	
	/**
	 * @param queryPart
	 * @param part
	 * @throws JHException
	 * @throws UnInitiateException
	 */
	public static QueryPartReturnDTO getPartDTO(QueryPart queryPart, PartDTO part) throws JHException,
			UnInitiateException {

		QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYPARTS, GsonUtil.format(queryPart));
		queryPartDTO = GsonUtil.parseMessage(colomns, QueryPartReturnDTO.class);
		
		SyncNewsDTO syncNews = new SyncNewsDTO();
		// When part is null, the sync list keeps no data, so only the fetched news updates the
		// cached time.
		if(part != null){
			syncNews.setData(part.getDefaultNews());
		}
		// Merges the fetched news with the part's existing news, so the cached time reflects
		// whichever is newer.
		setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), syncNews, null);
		return queryPartDTO;

	}
	/**
	 * @param queryPart
	 * @param part
	 * @throws JHException
	 * @throws UnInitiateException
	 */
	public static QueryPartReturnDTO getPartDTOCar(QueryPart queryPart, PartDTO part) throws JHException,
			UnInitiateException {

		QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYPARTSCAR, GsonUtil.format(queryPart));
		queryPartDTO = GsonUtil.parseMessage(colomns, QueryPartReturnDTO.class);
		
		SyncNewsDTO syncNews = new SyncNewsDTO();
		// This variant reads part.getDefaultNews() with no null check, so callers must pass a
		// part.
		syncNews.setData(part.getDefaultNews());
		setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), syncNews, null);
		return queryPartDTO;

	}

	public static List<SideiItemDto> GetOneLevelPartDto(@SuppressWarnings("rawtypes") PaperDto paperDto)
			throws Exception {

		String QueryPartsTwoUrl = HttpUtil.QUERYFIRSTPARTS;

		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(QueryPartsTwoUrl, GsonUtil.format(paperDto));

		ReturnSildeItemDto itemDto = GsonUtil.parseMessage(colomns, ReturnSildeItemDto.class);

		// An empty list is reported as null, so callers test for null only.
		return (itemDto.getData() == null || itemDto.getData().isEmpty() ? null : itemDto.getData());

	}

	public static String getParentId(String partid) throws Exception {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("partId", partid);
		JHHttpClient client = ContextDTO.getWebClient();
		String colomns = client.requestGzip(HttpUtil.QUERYFIRSTPARTID, jsonObject.toString());

		// Returns the raw response body; no parsing is done here.
		return colomns;
	}
	/*判断App是否已经停用*/
	public static boolean CheckAppIsStop(String appid) throws Exception{
		JHHttpClient client = ContextDTO.getWebClient();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("appId", appid);
		String colomns = client.requestGzip(HttpUtil.CHECKAPPISSTOP, jsonObject.toString());
		
		CheckAppDto appDto = GsonUtil.parseMessage(colomns, CheckAppDto.class);
		
		// True only when a reply parsed and its success flag is set; a missing reply counts as
		// false.
		return (appDto == null || !appDto.isIsSuccess())?false:true;
		
	}
	public static String getPraiseAndeStep(int type,ReturnNewsDTO newsContentObj) throws UnInitiateException
	{
		JHHttpClient httpClient= ContextDTO.getWebClient();
		PraiseReq req=new PraiseReq();
		// Logged-in users send account type 1 and their user name; everyone else sends type 0 with
		// a fixed sender name.
		if(ILoginService.getIntance().isUserLogin()){
			req.setAccountType(1);
			
			User user = CommerciaApplication.getUser_2();
			if(user!=null){
				// If the user has no name, a fixed placeholder name is sent instead.
				String userName = user.getReturnUserDTO().getUserName();
				if(TextUtils.isEmpty(userName)){
					req.setSenderName("佚名");
				}else{
					// Names longer than 5 characters are cut and marked, e.g. "abcdefgh" becomes
					// "abcde...".
					if(userName.length()>5){
						userName = userName.substring(0, 5)+"...";
					}
					req.setSenderName(userName);
				}
				
			}else{
				req.setSenderName("佚名");
			}
		}else{
			req.setAccountType(0);
			req.setSenderName("匿名");
		}
		req.setAppId(AppSystem.getInstance().getAppId());
		req.setNewsId(newsContentObj.getNewsId());
		req.setType(type);
		req.setUserId(ContextDTO.getCurrentUserId());
		
		String url=AddressConfig.getInstance().getAddress("NewsAddress")+"Pelmedor.AMP.News.SV.AppNews4SV.svc/NewsPraisesAndStep";
		// Returns the raw reply string; type is passed through unchanged to select the action.
		return httpClient.request(url, GsonUtil.format(req));
	}

	public static String getPraiseStepCount(String newsId){
		String s="";
		try{
			JHHttpClient httpClient= ContextDTO.getWebClient();
			String url=AddressConfig.getInstance().getAddress("NewsAddress")+"Pelmedor.AMP.News.SV.AppNews4SV.svc/LoadNewsPraiseAndStepCount";
			PraiseReq req=new PraiseReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setNewsId(newsId);
			req.setUserId("00000000-0000-0000-0000-000000000000");
			// Any failure is printed and swallowed, so callers get "" instead of an exception.
			s=httpClient.request(url, GsonUtil.format(req));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return s;
	}


}
