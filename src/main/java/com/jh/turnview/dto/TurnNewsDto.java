/*
 * One item of the carousel list reply: image URL, link and title for display, plus BizJsonStr, an
 * embedded JSON string that getHotSpotNewsDTO turns into a TurnViewNewsDTO.
 */
package com.jh.turnview.dto;

import com.jh.turnviewinterface.domain.TurnViewNewsDTO;
import com.jh.util.GsonUtil;

public class TurnNewsDto {
	
	private String BizJsonStr;
	private int BizType;
	private String ImageUrl;
	private String LinkUrl;
	private String Title;
	public String getBizJsonStr() {
		return BizJsonStr;
	}
	public void setBizJsonStr(String bizJsonStr) {
		BizJsonStr = bizJsonStr;
	}
	public int getBizType() {
		return BizType;
	}
	public void setBizType(int bizType) {
		BizType = bizType;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	
    /**
     * Parses BizJsonStr afresh on each call and caches nothing. A null string gives null, and
     * ResultTurnViewDto.getNewsDtos skips such items.
     */
    public TurnViewNewsDTO getHotSpotNewsDTO(){
		
    	return BizJsonStr != null ? GsonUtil.parseMessage(BizJsonStr, TurnViewNewsDTO.class) : null;
		
	}

	

}
