package com.jh.news.news.model;

import java.io.Serializable;

/** 新闻的图片信息 */
public class ReturnNewsPhotosDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Desc;
	private String PhotoAdress;
	private int PhotoCount;
	private String PhotoName;
	private int PraisesCount;

	public String getDesc() {
		return Desc;
	}

	public void setDesc(String desc) {
		Desc = desc;
	}

	public String getPhotoAdress() {
		return PhotoAdress;
	}

	public void setPhotoAdress(String photoAdress) {
		PhotoAdress = photoAdress;
	}

	public int getPhotoCount() {
		return PhotoCount;
	}

	public void setPhotoCount(int photoCount) {
		PhotoCount = photoCount;
	}

	public String getPhotoName() {
		return PhotoName;
	}

	public void setPhotoName(String photoName) {
		PhotoName = photoName;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

}
