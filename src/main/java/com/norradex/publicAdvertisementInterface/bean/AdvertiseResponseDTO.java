/*
 * Serializable ad record holding an id, a public-ad flag, an image url, content, a url and a name.
 * It is filled either by the no-argument constructor plus setters or by the four-argument
 * constructor. Instances reach listeners through the page callback managers and go out through the
 * click and browse contracts.
 */
package com.norradex.publicAdvertisementInterface.bean;

import java.io.Serializable;

public class AdvertiseResponseDTO implements Serializable{
	private String ADId;
	private boolean IsPublicAd;
	public boolean isIsPublicAd() {
		return IsPublicAd;
	}
	public void setIsPublicAd(boolean isPublicAd) {
		IsPublicAd = isPublicAd;
	}
	/**
	 * 小头像图片
	 */
	private String ImageUrl;
	/**
	 * 广告的详细内容
	 */
	private String Content;
	private String URL;
	/**
	 * 广告名称
	 */
	private String Name;
		
	public AdvertiseResponseDTO(){}
	
	/**
	 * Sets id, content, image and url; IsPublicAd keeps its default false and Name stays null.
	 */
	public AdvertiseResponseDTO(String advertiseId,
			String advertiseContent, String ImageUrl,
			String httpUrl) {
		setADId(advertiseId);
		this.Content = advertiseContent;
		this.ImageUrl = ImageUrl;
		this.URL = httpUrl;
	}
	
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageOne) {
		this.ImageUrl = imageOne;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String aDId) {
		this.ADId = aDId;
	}
	
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	
}
