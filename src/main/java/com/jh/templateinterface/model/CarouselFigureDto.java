/*
 * One carousel entry with plain string fields, each null until set. An entry may carry both a
 * newsId and an ADId, since nothing here keeps them exclusive; readers check which one is set.
 */
package com.jh.templateinterface.model;

import java.io.Serializable;

/**
 * 轮播图中的一项：新闻(newsId)或广告(ADId)，带标题、图片及所属栏目
 */
public class CarouselFigureDto implements Serializable {
	/**
	 * Fixed at 1, so Java serialization accepts older serialized forms while the fields keep their
	 * names and types.
	 */
	private static final long serialVersionUID = 1L;


	private String newsId;
	private String ADId;
	private String title;
	/**
	 * hotSpotPhoto and imageUrl are separate fields; neither is filled from the other.
	 */
	private String hotSpotPhoto;
	private String imageUrl;
	private String content;
	/**
	 * The column this entry belongs to.
	 */
	private String partId;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getADId() {
		return ADId;
	}

	public void setADId(String ADId) {
		this.ADId = ADId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHotSpotPhoto() {
		return hotSpotPhoto;
	}

	public void setHotSpotPhoto(String hotSpotPhoto) {
		this.hotSpotPhoto = hotSpotPhoto;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPartId() {
		return partId;
	}

	public void setPartId(String partId) {
		this.partId = partId;
	}
}
