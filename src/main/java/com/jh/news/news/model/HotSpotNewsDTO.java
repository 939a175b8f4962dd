/*
 * Holds one hot-spot news item from the server, which can also stand for an advertisement when its
 * ad fields are filled. The image getters turn a relative path into a full address by prefixing
 * HttpUtil.URL_IMAGE_BASE, and return a path that already starts with "http" unchanged. The
 * authority and gold groups are kept as raw JSON text and only parsed into item lists when asked
 * for. getAdvertiseDTO copies the ad fields into a separate AdvertiseResponseDTO for the
 * advertisement library.
 */
package com.jh.news.news.model;

import android.text.TextUtils;

import com.jh.news.com.utils.HttpUtil;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.util.GsonUtil;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HotSpotNewsDTO {
    /* 新闻id */
    private String NewsId;
    /* 新闻标题 */
    private String NewsTitle;
    /* 热点新闻图片 */
    private String HotSpotPhoto;
    /**
     * These five fields (ImageUrl, Content, IsPublicAd, ADId, URL) are the advertisement data;
     * getAdvertiseDTO copies them and getADPhoto resolves ImageUrl.
     */
    private String ImageUrl;
    private String Content;
    private boolean IsPublicAd;
    private String ADId;
    private String URL;
    private String NewsUrl;

    private int PublishMethod;
    /**
     * Status is public, unlike the other fields, so it can be changed directly as well as through
     * setStatus.
     */
    public int Status;
    private String DetailUrl;// 详情页
    private String ShareUrl;// 分享页
    private Date PublishTime;
    /**
     * AuthorityGroup and Gold hold JSON array text, parsed on each call to
     * getAuthorityGroupFromJson and getGoldGroupFromJson.
     */
    private String AuthorityGroup;// 权限组
    private String Gold;// 金币组
    /**
     * ContributorId has package access and starts as null until it is set.
     */
    String ContributorId = null;// 供稿作者id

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
     * Builds a new AdvertiseResponseDTO on every call from the five ad fields only; NewsId,
     * NewsTitle, NewsUrl and the photo are not carried over.
     */
    public AdvertiseResponseDTO getAdvertiseDTO() {
        AdvertiseResponseDTO dto = new AdvertiseResponseDTO();
        dto.setADId(ADId);
        dto.setContent(Content);
        dto.setImageUrl(ImageUrl);
        dto.setURL(URL);
        dto.setIsPublicAd(IsPublicAd);
        return dto;
    }

    public String getNewsImageUrl() {
        // startsWith("http") also matches "https" addresses, so they pass through untouched as
        // well.
        if (HotSpotPhoto != null && !HotSpotPhoto.startsWith("http")) {
            return HttpUtil.URL_IMAGE_BASE + HotSpotPhoto;
        } else if (HotSpotPhoto != null && HotSpotPhoto.startsWith("http")) {
            return HotSpotPhoto;
        }
        return null;
    }

    /**
     * @return the publishMethod
     */
    public int getPublishMethod() {
        return PublishMethod;
    }

    /**
     * @param publishMethod the publishMethod to set
     */
    public void setPublishMethod(int publishMethod) {
        PublishMethod = publishMethod;
    }

    /**
     * @return the newsId
     */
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

    /**
     * @return the hotSpotPhoto
     */
    public String getHotSpotPhoto() {
        // Same rule as getNewsImageUrl, but a stored value equal to "null" in any letter case also
        // gives null rather than a prefixed address.
        if (HotSpotPhoto != null && !HotSpotPhoto.startsWith("http") && !HotSpotPhoto.equalsIgnoreCase("null")) {
            return HttpUtil.URL_IMAGE_BASE + HotSpotPhoto;
        } else if (HotSpotPhoto != null && HotSpotPhoto.startsWith("http") && !HotSpotPhoto.equalsIgnoreCase("null")) {
            return HotSpotPhoto;
        }
        return null;
    }

    /**
     * Resolves the ad image from ImageUrl with the same rules as getHotSpotPhoto: relative gets
     * the base prefix, "http…" is returned unchanged, and null or "null" gives null.
     */
    public String getADPhoto() {
        if (ImageUrl != null && !ImageUrl.startsWith("http") && !ImageUrl.equalsIgnoreCase("null")) {
            return HttpUtil.URL_IMAGE_BASE + ImageUrl;
        } else if (ImageUrl != null && ImageUrl.startsWith("http") && !ImageUrl.equalsIgnoreCase("null")) {
            return ImageUrl;
        }
        return null;
    }

    /**
     * @param hotSpotPhoto the hotSpotPhoto to set
     */
    public void setHotSpotPhoto(String hotSpotPhoto) {
        HotSpotPhoto = hotSpotPhoto;
    }

    public boolean isIsPublicAd() {
        return IsPublicAd;
    }

    public void setIsPublicAd(boolean isPublicAd) {
        this.IsPublicAd = isPublicAd;
    }

    /**
     * A null or empty AuthorityGroup gives a new empty list, never null. Otherwise the result is
     * whatever GsonUtil.parseList returns for that text, and it is parsed again on each call.
     */
    public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
        List<JurisdictionLimitGroupItem> list = null;
        if (TextUtils.isEmpty(AuthorityGroup)) {
            list = new ArrayList<JurisdictionLimitGroupItem>();
        } else {
            list = GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
        }
        return list;
    }

    /**
     * Same as getAuthorityGroupFromJson, applied to the Gold text: empty or null gives a new empty
     * list.
     */
    public List<GoldLimitGroupItem> getGoldGroupFromJson() {
        List<GoldLimitGroupItem> list = null;
        if (TextUtils.isEmpty(Gold)) {
            list = new ArrayList<GoldLimitGroupItem>();
        } else {
            list = GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
        }
        return list;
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

    public String getContributorId() {
        return ContributorId;
    }

    public void setContributorId(String contributorId) {
        ContributorId = contributorId;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return Status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.Status = status;
    }

    /**
     * @return the detailUrl
     */
    public String getDetailUrl() {
        return DetailUrl;
    }

    /**
     * @param detailUrl the detailUrl to set
     */
    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    /**
     * @return the shareUrl
     */
    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * @param shareUrl the shareUrl to set
     */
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
