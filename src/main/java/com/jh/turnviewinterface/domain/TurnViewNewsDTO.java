/*
 * Data for one carousel item, holding both news fields and advertisement fields. Image paths that
 * do not start with "http" are turned into full URLs by prefixing the news base address from
 * TurnViewConstants. The advertisement fields can be copied into an AdvertiseResponseDTO. The
 * authority and gold fields hold JSON text that is parsed into lists through GsonUtil only when
 * asked for.
 */
package com.jh.turnviewinterface.domain;

import android.text.TextUtils;

import com.jh.turnviewinterface.constants.TurnViewConstants;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TurnViewNewsDTO {
	private String URL;
	private String ImageUrl;
	private String Content;
	private String ADId;
	private String NewsUrl;
	private boolean IsPublicAd;
	private int PublishMethod;
	private String NewsId;
	private String NewsTitle;
	private String HotSpotPhoto;
	private String DetailUrl;
	private String ShareUrl;
	/**
	 * 权限组，JSON 格式
	 */
	private String AuthorityGroup;

	/**
	 * 金币限制组，JSON 格式
	 */
	private String Gold;

	/**
	 * NewsState is public as well as having accessors, so other code can change it directly
	 * without calling setNewsState.
	 */
	public int NewsState;

	private Date PublishTime;

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		ADId = aDId;
	}

	public String getNewsUrl() {
		return NewsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	/**
	 * Builds a new AdvertiseResponseDTO on each call from ADId, Content, ImageUrl, URL and
	 * IsPublicAd; no other field is carried over, and later changes to the result do not touch
	 * this object.
	 */
	public AdvertiseResponseDTO getAdvertiseDTO() {
		AdvertiseResponseDTO advertise = new AdvertiseResponseDTO();
		advertise.setADId(ADId);
		advertise.setContent(Content);
		advertise.setImageUrl(ImageUrl);
		advertise.setURL(URL);
		advertise.setIsPublicAd(IsPublicAd);
		return advertise;
	}

	public String getNewsImageUrl() {
		// Anything not starting with "http" (which also covers "https") is treated as a relative
		// path, so "img/a.jpg" gives URL_BASE_NEWS + "img/a.jpg". Unlike getHotSpotPhoto, this
		// method does not reject the text "null", so that text would be prefixed as well.
		if (HotSpotPhoto != null && !HotSpotPhoto.startsWith("http")) {
			return TurnViewConstants.URL_BASE_NEWS + HotSpotPhoto;
		} else if (HotSpotPhoto != null && HotSpotPhoto.startsWith("http")) {
			return HotSpotPhoto;	
		}
		return null;
	}

	public int getPublishMethod() {
		return PublishMethod;
	}

	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}

	public String getNewsTitle() {
		return NewsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		NewsTitle = newsTitle;
	}

	public String getHotSpotPhoto() {
		// Works like getNewsImageUrl, except that the literal text "null", in any letter case,
		// counts as a missing value and gives null.
		if (HotSpotPhoto != null && !HotSpotPhoto.startsWith("http") && !HotSpotPhoto.equalsIgnoreCase("null")) {
			return TurnViewConstants.URL_BASE_NEWS + HotSpotPhoto;
		} else if (HotSpotPhoto != null && HotSpotPhoto.startsWith("http") && !HotSpotPhoto.equalsIgnoreCase("null")) {
			return HotSpotPhoto;	
		}
		return null;
	}

	public String getADPhoto() {
		// Applies the getHotSpotPhoto rules to ImageUrl, and also prefixes relative paths with the
		// news base address.
		if (ImageUrl != null && !ImageUrl.startsWith("http") && !ImageUrl.equalsIgnoreCase("null")) {
			return TurnViewConstants.URL_BASE_NEWS + ImageUrl;
		} else if (ImageUrl != null && ImageUrl.startsWith("http") && !ImageUrl.equalsIgnoreCase("null")) {
			return ImageUrl;
		}
		return null;
	}

	public void setHotSpotPhoto(String hotSpotPhoto) {
		HotSpotPhoto = hotSpotPhoto;
	}

	public boolean isIsPublicAd() {
		return IsPublicAd;
	}

	public void setIsPublicAd(boolean isPublicAd) {
		IsPublicAd = isPublicAd;
	}

	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
		// Null or empty JSON gives a new empty list; otherwise the result of GsonUtil.parseList is
		// returned as it is.
		if (TextUtils.isEmpty(AuthorityGroup)) {
			return new ArrayList<JurisdictionLimitGroupItem>();
		}
		List<JurisdictionLimitGroupItem> conditions = GsonUtil.parseList(
				AuthorityGroup, JurisdictionLimitGroupItem.class);
		return conditions;
	}

	public List<GoldLimitGroupItem> getGoldGroupFromJson() {
		// Same rule as getAuthorityGroupFromJson, applied to the Gold JSON.
		if (TextUtils.isEmpty(Gold)) {
			return new ArrayList<GoldLimitGroupItem>();
		}
		List<GoldLimitGroupItem> conditions = GsonUtil.parseList(Gold,
				GoldLimitGroupItem.class);
		return conditions;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}

	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		Gold = gold;
	}

	/**
	 * Stays null until setContributorId is called.
	 */
	private String ContributorId = null;

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

	public int getNewsState() {
		return NewsState;
	}

	public void setNewsState(int newsState) {
		NewsState = newsState;
	}

	public String getDetailUrl() {
		return DetailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public Date getPublishTime() {
		return PublishTime;
	}

	public void setPublishTime(Date publishTime) {
		PublishTime = publishTime;
	}
}
