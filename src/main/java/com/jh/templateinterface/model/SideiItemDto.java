/*
 * Holds one item's part identity, ordering, styling, link, authority and read-state settings as a
 * serializable bean. Fields are read and written only through getters and setters, and two items
 * count as equal when their part ids match.
 */
package com.jh.templateinterface.model;

import java.io.Serializable;

public class SideiItemDto implements Serializable{
	/**
	 * Serialized instances only deserialize against a class with this same value, so changing it
	 * breaks reading previously stored items.
	 */
	private static final long serialVersionUID = 5354204516482231053L;
	private String PartId;
	private String PartName;
	private int PartStyle;
	private int OrderStatus;
	private int Order;
	private int homeCount;
	private String BgColor;
	private String Icon;
	private String Image;
	private String LinkUrl;
	private String WordColor;
	private String AuthorityGroup;
	private String squareName;
	private String squareId;
	private int flag;
	
	public String getAssociationId() {
		return associationId;
	}

	public void setAssociationId(String associationId) {
		this.associationId = associationId;
	}

	/**
	 * Declared between accessors; it is an ordinary field like the others, exposed through the
	 * pair above.
	 */
	private String associationId;
	
	public String getSquareName() {
		return squareName;
	}

	public void setSquareName(String squareName) {
		this.squareName = squareName;
	}

	public String getSquareId() {
		return squareId;
	}

	public void setSquareId(String squareId) {
		this.squareId = squareId;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		AuthorityGroup = authorityGroup;
	}

	public int getHomeCount() {
		return homeCount;
	}

	public void setHomeCount(int homeCount) {
		this.homeCount = homeCount;
	}

	public int getPartStyle() {
		return PartStyle;
	}

	public void setPartStyle(int partStyle) {
		PartStyle = partStyle;
	}

	public String getPartId() {
		return PartId;
	}

	public void setPartId(String partId) {
		PartId = partId;
	}

	public String getPartName() {
		return PartName;
	}

	public void setPartName(String partName) {
		PartName = partName;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getBgColor() {
		return BgColor;
	}

	public void setBgColor(String bgColor) {
		BgColor = bgColor;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getWordColor() {
		return WordColor;
	}

	public void setWordColor(String wordColor) {
		WordColor = wordColor;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * Paired with setUpToDate so bean tools see a property named upToDate rather than isUpToDate.
	 */
	public boolean isUpToDate() {
		return isUpToDate;
	}

	public void setUpToDate(boolean isUpToDate) {
		this.isUpToDate = isUpToDate;
	}


	private int noReadCount;
	private String componentName;
	
	/**
	 * Starts false and only becomes true through setUpToDate(true).
	 */
	private boolean isUpToDate = false;
	
	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	
	/**
	 * Defaults to false; the getter is named isIsContributor, so bean tools expose it as a
	 * property called isContributor.
	 */
	private boolean IsContributor;
	public boolean isIsContributor() {
		return IsContributor;
	}

	public void setIsContributor(boolean isContributor) {
		IsContributor = isContributor;
	}

	/**
	 * Equality rests on PartId alone, so collection lookups such as indexOf, contains or remove
	 * match any item with the same part id. The argument's part id must be non-null because equals
	 * is invoked on it. Any other type falls back to Object identity.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof SideiItemDto){
			SideiItemDto sideIItemDto = (SideiItemDto) o;
			return 	sideIItemDto.getPartId().equals(PartId);
		}else{
			return super.equals(o);
		}
	}
	
}
