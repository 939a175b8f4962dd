package com.jh.ssquareinterfacecomponent.dto;

/**
 * One level image entry; the level getter sorts these by DisplayOrder.
 */
public class UserLevelGrowValueImageDTO
{
	/** 级别等级image url地址 */
	private String ImageUrl;
	/** 显示顺序 */
	private int DisplayOrder;
	/** 图片数量 */
	private int ImageCount;
	
	
	/**
	 * 获取DisplayOrder
	 * 
	 * @return DisplayOrder
	 */
	public int getDisplayOrder()
	{
		return DisplayOrder;
	}
	
	
	/**
	 * 设置DisplayOrder
	 * 
	 * @param DisplayOrder
	 *            要设置的 DisplayOrder
	 */
	public void setDisplayOrder(int DisplayOrder)
	{
		this.DisplayOrder = DisplayOrder;
	}
	
	/**
	 * 获取ImageCount
	 * 
	 * @return ImageCount
	 */
	public int getImageCount()
	{
		return ImageCount;
	}
	
	
	/**
	 * 设置ImageCount
	 * 
	 * @param ImageCount
	 *            要设置的 ImageCount
	 */
	public void setImageCount(int ImageCount)
	{
		this.ImageCount = ImageCount;
	}
	
	/**
	 * 获取ImageUrl
	 * 
	 * @return ImageUrl
	 */
	public String getImageUrl()
	{
		return ImageUrl;
	}
	
	
	/**
	 * 设置ImageUrl
	 * 
	 * @param ImageUrl
	 *            要设置的 ImageUrl
	 */
	public void setImageUrl(String ImageUrl)
	{
		this.ImageUrl = ImageUrl;
	}
	
}
