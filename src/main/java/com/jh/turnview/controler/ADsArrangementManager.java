/*
 * Rotates through a list of advertisements and splices them into a part's news list.
 * getPartTurnADs picks up to two consecutive ads starting at adOrderIndex, wrapping around the
 * list. setHotNews turns those ads into news items whose news id is the nil UUID and inserts them,
 * advancing the index after a pair is placed. A single lazily created instance holds this rotation
 * state.
 */
package com.jh.turnview.controler;

import com.jh.turnview.constacts.Constants;
import com.jh.turnview.util.SharedPrefreshUtil;
import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责在各类型轮播页中广告的排列顺序
 *
 */
public class ADsArrangementManager {

	private List<AdvertiseResponseDTO> turnADs;
	private int adOrderIndex;
	
	private static final int PART_AD_COUNT = 2;
	

	public int getAdOrderIndex() {
		return adOrderIndex;
	}

	public void setAdOrderIndex(int adOrderIndex) {
		this.adOrderIndex = adOrderIndex;
	}

	public List<AdvertiseResponseDTO> getTurnADs() {
		return turnADs;
	}

	public void setTurnADs(List<AdvertiseResponseDTO> turnADs) {
		this.turnADs = turnADs;
	}

	public List<AdvertiseResponseDTO> getPartTurnADs() {
		List<AdvertiseResponseDTO> ads = new ArrayList<AdvertiseResponseDTO>();
		if (turnADs != null && turnADs.size() > 0) {
			int size = turnADs.size();
			if (size == 1) {
				ads.add(turnADs.get(0));
				return ads;
			}

			// Example: with five ads and adOrderIndex 4, the picks are 4 % 5 = 4 and 5 % 5 = 0,
			// wrapping to the start.
			ads.add(turnADs.get((adOrderIndex) % size));
			ads.add(turnADs.get((adOrderIndex + 1) % size));
		}
		return ads;
	}

	
	public void setHotNews(List<AdvertiseResponseDTO> ads,List<TurnViewNewsDTO> hots, String partId) {
		if (ads == null || ads.size() == 0
				|| hots == null || hots.size() == 0) {
			return ;
		}
		// The part is flagged only after both lists are known to be non-empty.
		SharedPrefreshUtil.getInstance().setPartHasTurnADs(partId, true);
		int hotSize = hots.size();
		int adCount = ads.size();
		// One ad lands right after the first news item, for example [A, B, C] becomes [A, ad, B,
		// C], and adOrderIndex is not advanced; with three or more ads neither branch runs and
		// nothing is inserted.
		if ( adCount == 1) {
			AdvertiseResponseDTO adDTO = ads.get(0);
			TurnViewNewsDTO dto = new TurnViewNewsDTO();
			dto.setADId(adDTO.getADId());
			dto.setContent(adDTO.getContent());
			dto.setImageUrl(adDTO.getImageUrl());
			dto.setURL(adDTO.getURL());
			dto.setIsPublicAd(adDTO.isIsPublicAd());
			dto.setHotSpotPhoto("");
			dto.setNewsId(Constants.NULL_UUID);
			dto.setNewsTitle("");
			dto.setNewsUrl("");
			if(hotSize == 1){
				hots.add(dto);
			}else {
				hots.add(1,dto);
			}
		} else if ( adCount == 2) {
			AdvertiseResponseDTO adDTO = ads.get(0);
			TurnViewNewsDTO dto = new TurnViewNewsDTO();
			dto.setADId(adDTO.getADId());
			dto.setContent(adDTO.getContent());
			dto.setImageUrl(adDTO.getImageUrl());
			dto.setURL(adDTO.getURL());
			dto.setIsPublicAd(adDTO.isIsPublicAd());
			dto.setHotSpotPhoto("");
			dto.setNewsId(Constants.NULL_UUID);
			dto.setNewsTitle("");
			dto.setNewsUrl("");
			AdvertiseResponseDTO adDTO1 = ads.get(1);
			TurnViewNewsDTO dto1 = new TurnViewNewsDTO();
			dto1.setADId(adDTO1.getADId());
			dto1.setContent(adDTO1.getContent());
			dto1.setImageUrl(adDTO1.getImageUrl());
			dto1.setURL(adDTO1.getURL());
			dto1.setIsPublicAd(adDTO1.isIsPublicAd());
			dto1.setHotSpotPhoto("");
			dto1.setNewsId(Constants.NULL_UUID);
			dto1.setNewsTitle("");
			dto1.setNewsUrl("");
			// The first ad goes after the first news item and the second at the end, for example
			// [A, B, C] becomes [A, ad0, B, C, ad1].
			if(hotSize == 1){
				hots.add(dto);
				hots.add(dto1);
			}else {
				hots.add(1,dto);
				hots.add(dto1);
			}
			// Advancing by PART_AD_COUNT makes the next getPartTurnADs call start at the following
			// pair.
			adOrderIndex = adOrderIndex + PART_AD_COUNT;
		}
		
	}
	

	private static ADsArrangementManager instance = null;

	private ADsArrangementManager() {

	}

	public static ADsArrangementManager getInstance() {
		if (instance == null) {
			instance = new ADsArrangementManager();
		}
		return instance;
	}
	
}
