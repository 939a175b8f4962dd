/*
 * Carries one ad view or click report: the ad, app, product type, user, anonymity, author and
 * activation type, plus an optional article id. The class is annotated as deprecated and has only
 * plain field accessors.
 */
package com.jh.advertisement.bean;

@Deprecated
/**
 * 
 * 请求广告点击和广告浏览接口
 */
public class AdsSubmitRequestDTO_old {
	 //广告id
	private String ADId;
	 //APPID
    private String AppId;
     //产品类型
	private int ProductType;
	/**
	 * Id of the reporting user; no format or null check is applied.
	 */
	private String UserId;
         //是否匿名或游客
	private boolean IsAnon;
	 //作者
	private String AuthorId;
         //广告类型 0.浏览 1.点击
	private int ActivateType;
	//文章id
	private String NewsId;
	
	/**
	 * Leaves NewsId null; use the other constructor when the report concerns an article.
	 */
	public AdsSubmitRequestDTO_old(String adId, String appId, int productType,
			String userId, boolean isAnon, String authorId, int activateType) {
		super();
		this.ADId = adId;
		this.AppId = appId;
		this.ProductType = productType;
		this.UserId = userId;
		this.IsAnon = isAnon;
		this.AuthorId = authorId;
		this.ActivateType = activateType;
	}
	
	/**
	 * Makes the same assignments as the seven-argument constructor, and also stores newsId through
	 * its setter.
	 */
	public AdsSubmitRequestDTO_old(String adId, String appId, int productType,
			String userId, boolean isAnon, String authorId, int activateType, String newsId) {
		super();
		this.ADId = adId;
		this.AppId = appId;
		this.ProductType = productType;
		this.UserId = userId;
		this.IsAnon = isAnon;
		this.AuthorId = authorId;
		this.ActivateType = activateType;
		setNewsId(newsId);
	}
	public String getADId() {
		return ADId;
	}
	public void setADId(String adId) {
		this.ADId = adId;
	}
	public int getProductType() {
		return ProductType;
	}
	public void setProductType(int productType) {
		this.ProductType = productType;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		this.UserId = userId;
	}
	/**
	 * Under JavaBeans naming this getter exposes a boolean property called isAnon, not anon.
	 */
	public boolean isIsAnon() {
		return IsAnon;
	}
	public void setIsAnon(boolean isAnon) {
		this.IsAnon = isAnon;
	}
	public String getAuthorId() {
		return AuthorId;
	}
	public void setAuthorId(String authorId) {
		this.AuthorId = authorId;
	}
	public int getActivateType() {
		return ActivateType;
	}
	public void setActivateType(int activateType) {
		this.ActivateType = activateType;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		this.AppId = appId;
	}

	public String getNewsId() {
		return NewsId;
	}

	public void setNewsId(String newsId) {
		NewsId = newsId;
	}
	
}
