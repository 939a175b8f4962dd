/*
 * Serializable description of one navigation menu entry, put into a Bundle by
 * DefaultMenuClickHandler when it starts invokeActivity. Its fields are plain properties whose
 * meaning comes from the handlers that read them, mainly DefaultMenuClickHandler, which picks an
 * action from type, business, name, moreentry, invokeClassName, constructor, invokeActivity and
 * URL in that order. Setters store values as given with no checks, so any string field may be
 * null.
 */
package com.jh.templateinterface.menu.clickbinder;

import com.jh.templateinterface.model.SideiItemDto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 导航菜单对象
 * 
 */
public class JHMenuItem implements Serializable {

	public static final String SUBMENU = "submenu";

	/**
	 * Kept fixed so that an item serialized into an Intent extra reads back against a matching
	 * class version.
	 */
	private static final long serialVersionUID = 8138483185091211561L;

	private String id;// uuid

	private String icon;

	private String name;

	/**
	 * Loaded by name in DefaultMenuClickHandler; its viewActivity(Context) is called, or
	 * viewDiscover when the item has no name or moreentry is not "0".
	 */
	private String invokeClassName;

	/**
	 * Started with this item in its extras under the key JHMenuItem, and tried only when both
	 * invokeClassName and constructor are empty.
	 */
	private String invokeActivity;

	/**
	 * Name of a no-argument method on invokeClassName whose result receives viewActivity; when
	 * non-empty it takes precedence over invokeActivity and URL.
	 */
	private String constructor;

	private int order;

	private String URL;

	/**
	 * Must be "0" after trimming for the item to use the normal dispatch chain rather than
	 * viewDiscover.
	 */
	private String moreentry;

	private String parentid;

	private int parentflag;

	private String Package;

	/**
	 * Starts as an empty map, but setCustomValues can replace it with null, since the reference is
	 * stored as given.
	 */
	private HashMap<String, String> customValues = new HashMap<String, String>();

	private int menuLevel;

	private String relationId;

	private int appnum;// 除简易应用外头部额外展示数字
	private List<SideiItemDto> sideiItemDtos;// 简易应用内部列表
	private String extended;
	/**
	 * Compared after trimming with "profession", which only shows a toast, and exactly with
	 * "function" for URL items.
	 */
	private String type;
	private boolean redpoint;
	private int noReadCount;
	/**
	 * "discover" shows a toast, "custom" enables the URL branch, and chatMessage, contact or
	 * revelations toast when contact support is absent.
	 */
	private String business;
	private String hascontent;
	private String msgType;

	private String iconum;

	private String authority;
	private String navigateNote;
	private String iconUrl;
	
	private boolean isUpdate;
	private boolean DefaultLoad;

	public boolean isUpdate() {
		return isUpdate;
	}

	public void setUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
	
	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getNavigateNote() {
		return navigateNote;
	}

	public void setNavigateNote(String navigateNote) {
		this.navigateNote = navigateNote;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public int getParentflag() {
		return parentflag;
	}

	public void setParentflag(int parentflag) {
		this.parentflag = parentflag;
	}

	public String getPackage() {
		return Package;
	}

	public void setPackage(String package1) {
		Package = package1;
	}

	public HashMap<String, String> getCustomValues() {
		return customValues;
	}

	public void setCustomValues(HashMap<String, String> customValues) {
		this.customValues = customValues;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getMoreentry() {
		return moreentry;
	}

	public void setMoreentry(String moreentry) {
		this.moreentry = moreentry;
	}

	public String getInvokeClassName() {
		return invokeClassName;
	}

	public void setInvokeClassName(String invokeClassName) {
		this.invokeClassName = invokeClassName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInvokeActivity() {
		return invokeActivity;
	}

	public void setInvokeActivity(String invokeActivity) {
		this.invokeActivity = invokeActivity;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConstructor() {
		return constructor;
	}

	public void setConstructor(String constructor) {
		this.constructor = constructor;
	}

	/**
	 * Lists only nine fields; business, type and the others are left out.
	 */
	@Override
	public String toString() {
		return "JHMenuItem [invokeClassName=" + invokeClassName + ", icon="
				+ icon + ", name=" + name + ", constructor=" + constructor
				+ ", invokeActivity=" + invokeActivity + ", id=" + id
				+ ", URL=" + URL + ", moreentry=" + moreentry + ", order="
				+ order + "]";
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public int getMenuLevel() {
		return menuLevel;
	}

	public void setMenuLevel(int menuLevel) {
		this.menuLevel = menuLevel;
	}

	public String getIconum() {
		return iconum;
	}

	public void setIconum(String iconum) {
		this.iconum = iconum;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public int getAppnum() {
		return appnum;
	}

	public void setAppnum(int appnum) {
		this.appnum = appnum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<SideiItemDto> getSideiItemDtos() {
		return sideiItemDtos;
	}

	public void setSideiItemDtos(List<SideiItemDto> sideiItemDtos) {
		this.sideiItemDtos = sideiItemDtos;
	}

	public String getExtended() {
		return extended;
	}

	public void setExtended(String extended) {
		this.extended = extended;
	}

	public boolean isRedpoint() {
		return redpoint;
	}

	public void setRedpoint(boolean redpoint) {
		this.redpoint = redpoint;
	}

	public int getNoReadCount() {
		return noReadCount;
	}

	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getHascontent() {
		return hascontent;
	}

	public void setHascontent(String hascontent) {
		this.hascontent = hascontent;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public boolean isDefaultLoad()
	{
		return DefaultLoad;
	}

	public void setDefaultLoad(boolean defaultLoad)
	{
		DefaultLoad = defaultLoad;
	}

}
