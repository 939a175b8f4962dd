/*
 * Holds the ad lists that LoadADsTask fills, and splices those ads into news lists. getPartTurnADs
 * picks one or two carousel ads starting at adOrderIndex, and setHotNews turns them into
 * HotSpotNewsDTO entries inside a hot-news list. setStreamBannerAd places info-stream entries
 * (news ad type 22) and banner entries (type 23) after a feed's pinned items, using two cursors
 * that rotate through those lists across calls. The entries placed for each partId are kept in
 * cacheAdsMap, so an auto-refresh can put the same ads back through setStreamBannerAdOrder, and
 * cleanAdsData resets that cache and both cursors.
 */
package com.jh.news.v4.ads;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.HomeSharedPrefreshUtil;
import com.jh.news.v4.PartDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ADsArrangementManager {

	/**
	 * Starting offset into turnADs for getPartTurnADs; setHotNews adds 2 after placing two ads, so
	 * with 3 ads index 0 picks ads 0 and 1, then index 2 picks ads 2 and 0.
	 */
	private int adOrderIndex;

	private List<AdvertiseResponseDTO> turnADs;// 轮播广告数据
	private List<AdvertiseResponseDTO> infoStreamADs;// 信息流广告
	private List<AdvertiseResponseDTO> bannerADs;// 轮播banner广告
	/**
	 * Per partId, the ad entries that the last non-refresh setStreamBannerAd call placed, in
	 * insertion order; they are read back on auto-refresh so the same ads reappear in the same
	 * slots.
	 */
	private Map<String,List<ReturnNewsDTO>> cacheAdsMap;// 缓存已经分配的广告数据
	/**
	 * 热点新闻中，插入的公共广告区域数为2个
	 */
	private final static int PART_AD_COUNT= 2;

	/**
	 * Created on first getInstance call; the private constructor means all callers share this one
	 * object's lists, cursors and cache.
	 */
	private static ADsArrangementManager instance;

	/**
	 * The three ad lists stay null until set, and every method that reads them checks for null
	 * first.
	 */
	private ADsArrangementManager(){
		infoStreamADsCursor = 0;
		bannerADsCursor = 0;
		cacheAdsMap = new HashMap<String,List<ReturnNewsDTO>>();
	}

	public int getAdOrderIndex() {
		return adOrderIndex;
	}

	public void setAdOrderIndex(int adOrderIndex) {
		this.adOrderIndex = adOrderIndex;
	}


	public List<AdvertiseResponseDTO> getTurnADs() {
		return turnADs;
	}

	public List<AdvertiseResponseDTO> getInfoStreamADs() {
		return infoStreamADs;
	}

	public void setInfoStreamADs(List<AdvertiseResponseDTO> infoStreamADs) {
		this.infoStreamADs = infoStreamADs;
	}

	public List<AdvertiseResponseDTO> getBannerADs() {
		return bannerADs;
	}

	public void setBannerADs(List<AdvertiseResponseDTO> bannerADs) {
		this.bannerADs = bannerADs;
	}

	public void setTurnADs(List<AdvertiseResponseDTO> turnADs) {
		this.turnADs = turnADs;
	}

	/**
	 * 获取需要插入的轮播广告
	 */
	public List<AdvertiseResponseDTO> getPartTurnADs(){
		// Returns at most two ads: the only one when there is a single ad, otherwise the ads at
		// adOrderIndex and adOrderIndex+1 modulo the size, so with 2 ads and index 2 it returns
		// ads 0 and 1; null or empty turnADs gives an empty list.
		List<AdvertiseResponseDTO> ads = new ArrayList<AdvertiseResponseDTO>();
		if(turnADs!=null&&turnADs.size()>0){
			int len = turnADs.size();
			if(len == 1){
				ads.add(turnADs.get(0));
			}else{
				ads.add(turnADs.get((adOrderIndex)%len));
				ads.add(turnADs.get((adOrderIndex+1)%len));
			}
		}
		return ads;
	}

	/**
	 * Copies the id, content, image, link and public flag of each ad into a HotSpotNewsDTO with
	 * empty news fields and inserts it into hots; only one-ad and two-ad lists insert anything,
	 * and only the two-ad case advances adOrderIndex.
	 */
	public void setHotNews(List<AdvertiseResponseDTO> ads, List<HotSpotNewsDTO> hots,PartDTO part){
		if(ads==null||ads.size()==0||hots==null||hots.size()==0){
			return;
		}
		// The part is flagged as soon as both lists are non-empty, before the ad count is checked.
		HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(part.getPartId(), true);
		int hotlen = hots.size();
		int adlen = ads.size();
		if(adlen==1){// 公共广告数量为1的情况
			AdvertiseResponseDTO addto = ads.get(0);
			HotSpotNewsDTO dto = new HotSpotNewsDTO();
			dto.setADId(addto.getADId());
			dto.setContent(addto.getContent());
			dto.setImageUrl(addto.getImageUrl());
			dto.setURL(addto.getURL());
			dto.setIsPublicAd(addto.isIsPublicAd());
			dto.setHotSpotPhoto("");
			dto.setNewsId("00000000-0000-0000-0000-000000000000");
			dto.setNewsTitle("");
			dto.setNewsUrl("");
			// With a single hot item the ad is appended; otherwise it follows the first item, so
			// [A,B] becomes [A,ad,B].
			if(hotlen ==1){
				hots.add(dto);
			}else{
				hots.add(1, dto);
			}
		}else if(adlen==2){// 公共广告数量为2的情况
			AdvertiseResponseDTO addto = ads.get(0);
			HotSpotNewsDTO dto = new HotSpotNewsDTO();
			dto.setADId(addto.getADId());
			dto.setContent(addto.getContent());
			dto.setImageUrl(addto.getImageUrl());
			dto.setURL(addto.getURL());
			dto.setIsPublicAd(addto.isIsPublicAd());
			dto.setHotSpotPhoto("");
			dto.setNewsId("00000000-0000-0000-0000-000000000000");
			dto.setNewsTitle("");
			dto.setNewsUrl("");

			addto = ads.get(1);
			HotSpotNewsDTO dto1 = new HotSpotNewsDTO();
			dto1.setADId(addto.getADId());
			dto1.setContent(addto.getContent());
			dto1.setImageUrl(addto.getImageUrl());
			dto1.setURL(addto.getURL());
			dto1.setIsPublicAd(addto.isIsPublicAd());
			dto1.setHotSpotPhoto("");
			dto1.setNewsId("00000000-0000-0000-0000-000000000000");
			dto1.setNewsTitle("");
			dto1.setNewsUrl("");
			// The first ad follows the first hot item and the second goes last, so [A,B,C] becomes
			// [A,ad0,B,C,ad1].
			if(hotlen==1){
				hots.add(dto);
				hots.add(dto1);
			}else{
				hots.add(1, dto);
				hots.add(dto1);
			}
			// Moving past the two ads just used makes the next getPartTurnADs call return the
			// following pair.
			adOrderIndex +=2;
			return;
		}
	}

	public static ADsArrangementManager getInstance(){
		if(instance==null){
			instance = new ADsArrangementManager();
		}
		return instance;
	}
	/**
	 * Index of the next info-stream ad; it is reset to 0 before each use once it reaches the list
	 * size, so a list that shrank between calls is not overrun.
	 */
	private int infoStreamADsCursor;//信息流广告轮询游标
	/**
	 * Same rotation as infoStreamADsCursor, over bannerADs.
	 */
	private int bannerADsCursor;//信息流Banner轮询游标
	/**
	 * 根据信息流数据列表插入广告数据
	 */
	public synchronized void setStreamBannerAd(List<ReturnNewsDTO> returnNewsDTOs,String partId,Boolean isAutoRefresh,int topListCount){
		// Does nothing when the feed holds only the topListCount pinned items; on an auto-refresh
		// of a part with cached ads it replays the cache, so the cursors do not move.
		if(returnNewsDTOs!=null && !returnNewsDTOs.isEmpty() && topListCount!=returnNewsDTOs.size()){
			if(cacheAdsMap.get(partId)!=null && !cacheAdsMap.get(partId).isEmpty() && isAutoRefresh){
				setStreamBannerAdOrder(returnNewsDTOs,cacheAdsMap.get(partId),topListCount);
			}else{
				List<ReturnNewsDTO> cacheAdsList = new ArrayList<ReturnNewsDTO>(); 
				// Short feed, e.g. 1 pinned item and 3 items in all: 3 <= 3, so one info-stream ad
				// is appended at the end.
				if(returnNewsDTOs.size()<=topListCount+2){//文章数量不超过置顶数加2时，在列表末尾插入一条信息流广告
				if(infoStreamADs!=null && !infoStreamADs.isEmpty()){
					if(infoStreamADsCursor>=infoStreamADs.size()){
						infoStreamADsCursor = 0;
					}
					
					AdvertiseResponseDTO infoAds = infoStreamADs.get(infoStreamADsCursor);
					ReturnNewsDTO n = new ReturnNewsDTO();
					n.setNewsAdType(22);
					n.setNewsId(infoAds.getADId());
					n.setContent(infoAds.getContent());
					n.setNewsPhoto(infoAds.getImageUrl());
					n.setIsPublicAd(infoAds.isIsPublicAd());
					n.setTitle(infoAds.getName());
					n.setNewsUrl(infoAds.getURL());
					returnNewsDTOs.add(n);
					cacheAdsList.add(n);
					// The cache is replaced only when an ad was added; with no info-stream ads the
					// part keeps any earlier cache entry.
					cacheAdsMap.put(partId, cacheAdsList);
					infoStreamADsCursor++;
				}
			}else if(returnNewsDTOs.size()>topListCount+2){//置顶之后第2条后插入信息流广告，第7条后插入banner广告，第12条后插入第二条信息流广告
				if(infoStreamADs!=null && !infoStreamADs.isEmpty()){
					if(infoStreamADsCursor>=infoStreamADs.size()){
						infoStreamADsCursor = 0;
					}
					
					AdvertiseResponseDTO infoAds = infoStreamADs.get(infoStreamADsCursor);
					ReturnNewsDTO n = new ReturnNewsDTO();
					n.setNewsAdType(22);
					n.setNewsId(infoAds.getADId());
					n.setContent(infoAds.getContent());
					n.setNewsPhoto(infoAds.getImageUrl());
					n.setIsPublicAd(infoAds.isIsPublicAd());
					n.setTitle(infoAds.getName());
					n.setNewsUrl(infoAds.getURL());
					// Each later slot counts the list as it has grown so far: with topListCount 1
					// and 10 items, the info ad goes to index 3 and the banner check then sees 11
					// items.
					returnNewsDTOs.add(topListCount+2,n);
					cacheAdsList.add(n);
					infoStreamADsCursor++;
				}
				
				if(returnNewsDTOs.size()>=topListCount+7 && bannerADs!=null && !bannerADs.isEmpty()){
					if(bannerADsCursor>=bannerADs.size()){
						bannerADsCursor = 0;
					}
					
					AdvertiseResponseDTO bannerAds = bannerADs.get(bannerADsCursor);
					ReturnNewsDTO n = new ReturnNewsDTO();
					n.setNewsAdType(23);
					n.setNewsId(bannerAds.getADId());
					n.setContent(bannerAds.getContent());
					n.setNewsPhoto(bannerAds.getImageUrl());
					n.setIsPublicAd(bannerAds.isIsPublicAd());
					n.setTitle(bannerAds.getName());
					n.setNewsUrl(bannerAds.getURL());
					// With an info ad already at topListCount+2, index topListCount+7 leaves six
					// news items after the pinned ones before the banner; without it, the banner
					// moves to topListCount+8 once the list is that long.
					if((infoStreamADs!=null && !infoStreamADs.isEmpty())||(returnNewsDTOs.size()<topListCount+8)){
						returnNewsDTOs.add(topListCount+7,n);
					}else{
						returnNewsDTOs.add(topListCount+8,n);
					}
					cacheAdsList.add(n);
					bannerADsCursor++;
				}
				//信息流广告多于一条时才插入第二条信息流广告
				if(infoStreamADs!=null && infoStreamADs.size()>1){
					// Uses the cursor as the first insert left it, so with ads [X,Y] and cursor 0
					// the feed shows X and then Y; without banner ads the slot moves from
					// topListCount+12 to topListCount+13 when the list is long enough.
					if(returnNewsDTOs.size()>=topListCount+12 && !infoStreamADs.isEmpty()){
						if(infoStreamADsCursor>=infoStreamADs.size()){
							infoStreamADsCursor = 0;
						}
						
						AdvertiseResponseDTO infoAds = infoStreamADs.get(infoStreamADsCursor);
						ReturnNewsDTO n = new ReturnNewsDTO();
						n.setNewsAdType(22);
						n.setNewsId(infoAds.getADId());
						n.setContent(infoAds.getContent());
						n.setNewsPhoto(infoAds.getImageUrl());
						n.setIsPublicAd(infoAds.isIsPublicAd());
						n.setTitle(infoAds.getName());
						n.setNewsUrl(infoAds.getURL());
						if((bannerADs!=null && !bannerADs.isEmpty())||(returnNewsDTOs.size()<topListCount+13)){
							returnNewsDTOs.add(topListCount+12,n);
						}else if(returnNewsDTOs.size()>=topListCount+13){//没有banner广告时插入到第13条之后
							returnNewsDTOs.add(topListCount+13,n);
						}
						cacheAdsList.add(n);
						infoStreamADsCursor++;
					}
				}
				// Stored even when empty, but an empty cache fails the refresh check, so the next
				// refresh draws fresh ads.
				cacheAdsMap.put(partId, cacheAdsList);
			}
		}	
		}
		
	}
	
	
	
	/**
	 * Uses each cached entry's type to pick its slot: a leading type-22 entry goes at
	 * topListCount+2, or at the end for short feeds; a type-23 entry goes at topListCount+7; a
	 * later info-stream entry goes at topListCount+12 or +13. An entry whose slot is past the list
	 * end is dropped.
	 */
	public synchronized void setStreamBannerAdOrder(List<ReturnNewsDTO> returnNewsDTOs,List<ReturnNewsDTO> cacheAdsList,int topListCount){
		if(returnNewsDTOs!=null && !returnNewsDTOs.isEmpty()&&cacheAdsList!=null && !cacheAdsList.isEmpty()){
			if(returnNewsDTOs.size()<=topListCount+2){//文章数量不超过置顶数加2时，在列表末尾插入缓存的信息流广告
				ReturnNewsDTO cacheNews  = cacheAdsList.get(0);
				if(cacheNews.getNewsAdType()==22){
					returnNewsDTOs.add(cacheNews);
				}
			}else if(returnNewsDTOs.size()>topListCount+2){//按缓存的广告顺序插入到置顶之后第2、7、12条后
				ReturnNewsDTO cacheNews  = cacheAdsList.get(0);
				if(cacheNews.getNewsAdType()==22){
					returnNewsDTOs.add(topListCount+2,cacheNews);
				
					if(returnNewsDTOs.size()>=topListCount+7){
						if(cacheAdsList.size()>1){
							cacheNews  = cacheAdsList.get(1);
							// A second entry that is not a banner means the first pass placed no
							// banner, so it is the second info-stream ad and takes the slot it got
							// then.
							if(cacheNews.getNewsAdType()!=23){
								if(returnNewsDTOs.size()>=topListCount+13){
									returnNewsDTOs.add(topListCount+13,cacheNews);
								}else if(returnNewsDTOs.size()>=topListCount+12){
									returnNewsDTOs.add(topListCount+12,cacheNews);
								}
								return;
							}else{
								returnNewsDTOs.add(topListCount+7,cacheNews);
							}
						}else{
							return;
						}
					}
					if(returnNewsDTOs.size()>=topListCount+12&&cacheAdsList.size()>2){
						cacheNews  = cacheAdsList.get(2);
						returnNewsDTOs.add(topListCount+12,cacheNews);
					}
				}else if(returnNewsDTOs.size()>=topListCount+7){
					returnNewsDTOs.add(topListCount+7,cacheNews);
				}
			}
			
		}	
		
		
	}
	
	/**
	 * Drops every cached placement and restarts both rotations; the ad lists and adOrderIndex are
	 * kept.
	 */
	public void cleanAdsData(){
		cacheAdsMap.clear();
		infoStreamADsCursor = 0;
		bannerADsCursor = 0;
	}

}
