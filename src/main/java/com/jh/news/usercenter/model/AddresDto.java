/*
 * One row of the location picker: the text shown, the attribute list that is submitted when the
 * row is chosen, and its checked state.
 */
package com.jh.news.usercenter.model;

import java.util.List;

/**
 * 所在地选择的一项：显示的地址、提交用的属性列表、是否选中
 */
public class AddresDto {
	private String address;
	private List<UserExtendAttrInfoDTO> attrInfoDTOs;
	/**
	 * Stays false until setChecked is called.
	 */
	private boolean checked;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<UserExtendAttrInfoDTO> getAttrInfoDTOs() {
		return attrInfoDTOs;
	}

	public void setAttrInfoDTOs(List<UserExtendAttrInfoDTO> attrInfoDTOs) {
		this.attrInfoDTOs = attrInfoDTOs;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
