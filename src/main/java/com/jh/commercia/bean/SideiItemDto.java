/*
 * Serializable bean for one part entry: its id, name, style code, order and order status,
 * up-to-date flag and counters, display colors, icon and image, a contributor flag and a link URL.
 * It only stores values; nothing here interprets the codes, colors or URL.
 */
package com.jh.commercia.bean;

import java.io.Serializable;

public class SideiItemDto implements Serializable
{

    /**
     * Style and order status are raw int codes, stored and returned without checks.
     */
    private int               PartStyle;
    private String            PartId;
    private String            PartName;
    private int               OrderStatus;
    private int               Order;
    /**
     * False until setUpToDate is called; it is read through isUpToDate().
     */
    private boolean           isUpToDate         = false;
    /**
     * Both counters start at 0 and change only through their setters.
     */
    private int               noReadCount;
    private int                homeCount;
    
    /**
     * Defaults to false, and LinkUrl to null, until set.
     */
    private boolean IsContributor;
    private String LinkUrl;

	public int getHomeCount() {
		return homeCount;
	}

	public void setHomeCount(int homeCount) {
		this.homeCount = homeCount;
	}

	public int getPartStyle()
    {
        return PartStyle;
    }

    public void setPartStyle(int partStyle)
    {
        PartStyle = partStyle;
    }

    public String getPartId()
    {
        return PartId;
    }

    public void setPartId(String partId)
    {
        PartId = partId;
    }

    public String getPartName()
    {
        return PartName;
    }

    public void setPartName(String partName)
    {
        PartName = partName;
    }

    public int getOrderStatus()
    {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus)
    {
        OrderStatus = orderStatus;
    }

    public int getOrder()
    {
        return Order;
    }

    public void setOrder(int order)
    {
        Order = order;
    }

    public boolean isUpToDate()
    {
        return isUpToDate;
    }

    public void setUpToDate(boolean isUpToDate)
    {
        this.isUpToDate = isUpToDate;
    }

    /**
     * Display values kept as plain strings, so color and image formats are whatever the caller or
     * JSON supplies.
     */
    private String BgColor;
    private String Icon;
    private String Image;
    private String WordColor;
    
	public String getBgColor()
	{
		return BgColor;
	}

	public void setBgColor(String bgColor)
	{
		BgColor = bgColor;
	}

	public String getIcon()
	{
		return Icon;
	}

	public void setIcon(String icon)
	{
		Icon = icon;
	}

	public String getImage()
	{
		return Image;
	}

	public void setImage(String image)
	{
		Image = image;
	}

	public String getWordColor()
	{
		return WordColor;
	}

	public void setWordColor(String wordColor)
	{
		WordColor = wordColor;
	}

	public int getNoReadCount()
    {
	    return noReadCount;
    }

	public void setNoReadCount(int noReadCount)
    {
	    this.noReadCount = noReadCount;
    }

	public boolean isIsContributor() {
		return IsContributor;
	}

	public void setIsContributor(boolean isContributor) {
		IsContributor = isContributor;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
    
}
