/*
 * Serializable record for one atlas image: description, server-relative address, view count, id,
 * name, praise count, contributor id and a save flag, with plain accessors.
 */
package com.jh.news.v4;

import java.io.Serializable;

public class AtlasContentImageDto implements Serializable
{
	/**
	 * Unlike the other fields it has package visibility and an explicit null start, so classes in
	 * com.jh.news.v4 can read or set it directly.
	 */
	String ContributorId = null;

	public String getDesc()
	{
		return Desc;
	}

	public void setDesc(String desc)
	{
		Desc = desc;
	}

	public String getPhotoAdress()
	{
		return PhotoAdress;
	}

	public void setPhotoAdress(String photoAdress)
	{
		PhotoAdress = photoAdress;
	}

	public int getPhotoCount()
	{
		return PhotoCount;
	}

	public void setPhotoCount(int photoCount)
	{
		PhotoCount = photoCount;
	}

	public String getPhotoId()
	{
		return PhotoId;
	}

	public void setPhotoId(String photoId)
	{
		PhotoId = photoId;
	}

	public String getPhotoName()
	{
		return PhotoName;
	}

	public void setPhotoName(String photoName)
	{
		PhotoName = photoName;
	}

	public String getPraisesCount()
	{
		return PraisesCount;
	}

	public void setPraisesCount(String praisesCount)
	{
		PraisesCount = praisesCount;
	}

	/**
	 * Follows the JavaBean boolean pattern, so the property is read through isSave() and written
	 * through setSave().
	 */
	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	private boolean isSave;
	private String Desc;// 摄影说明
	private String PhotoAdress;// 服务器相对地址
	private int PhotoCount;// 浏览次数
	private String PhotoId;// 主键ID
	private String PhotoName;// 照片名称
	/**
	 * Held as a String while the view count is an int, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String PraisesCount;// 赞次数

	public String getContributorId() {
		return ContributorId;
	}

	public void setContributorId(String contributorId) {
		ContributorId = contributorId;
	}

}
