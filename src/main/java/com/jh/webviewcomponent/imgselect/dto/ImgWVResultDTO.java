/*
 * Plain holder pairing a list of selected images with an integer business type, exposed through
 * getters and setters and doing no processing itself.
 */
package com.jh.webviewcomponent.imgselect.dto;

import java.util.List;

public class ImgWVResultDTO {
	private List<SelectImgDTO> selectedImglist;
	private int businessType;
	public List<SelectImgDTO> getSelectedImglist() {
		return selectedImglist;
	}
	public void setSelectedImglist(List<SelectImgDTO> selectedImglist) {
		this.selectedImglist = selectedImglist;
	}
	public int getBusinessType() {
		return businessType;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
}
