/*
 * Per-image state: a local file path plus two independent flags, one for selection and one for web
 * selection, each read and written through plain accessors without any checks.
 */
package com.jh.webviewcomponent.imgselect.dto;

public class SelectImgVo {
	
	private String imgLocalPath;
	
	private boolean isSelected;
	
	private boolean isWebSelected;
	
	public String getImgLocalPath() {
		return imgLocalPath;
	}
	public void setImgLocalPath(String imgLocalPath) {
		this.imgLocalPath = imgLocalPath;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public boolean isWebSelected() {
		return isWebSelected;
	}
	public void setWebSelected(boolean isWebSelected) {
		this.isWebSelected = isWebSelected;
	}
	
	
}
