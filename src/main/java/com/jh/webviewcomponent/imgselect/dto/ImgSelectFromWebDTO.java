/*
 * Selection rules handed to the picker; Serializable so the fragment can put them in the
 * "selectimgrule" Intent extra for the gallery activity.
 */
package com.jh.webviewcomponent.imgselect.dto;

import java.io.Serializable;
import java.util.List;

public class ImgSelectFromWebDTO implements Serializable{
	private static final long serialVersionUID = 1L;
	private int maxSelectNum;//最大选取数
	private boolean isSuppoerDelete;//是否支持删除
	private List<SelectImgDTO> selectedImgList;//已选取的图片url
	/**
	 * Target size for captured images; if this is null, or its height or width is zero,
	 * CaptureSelectImgImpl falls back to 1440 by 900.
	 */
	private UpLoadImgAttr imgAttr;
	
	public int getMaxSelectNum() {
		return maxSelectNum;
	}
	public void setMaxSelectNum(int maxSelectNum) {
		this.maxSelectNum = maxSelectNum;
	}
	public boolean isSuppoerDelete() {
		return isSuppoerDelete;
	}
	public void setSuppoerDelete(boolean isSuppoerDelete) {
		this.isSuppoerDelete = isSuppoerDelete;
	}
	public List<SelectImgDTO> getSelectedImgList() {
		return selectedImgList;
	}
	public void setSelectedImgList(List<SelectImgDTO> selectedImgList) {
		this.selectedImgList = selectedImgList;
	}
	
	public UpLoadImgAttr getImgAttr() {
		return imgAttr;
	}
	public void setImgAttr(UpLoadImgAttr imgAttr) {
		this.imgAttr = imgAttr;
	}
	
}
