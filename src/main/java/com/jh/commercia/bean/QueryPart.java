/*
 * Carries the parameters of one paged column query: column and parent IDs, app ID, the count of
 * items already held, the reference item time and last refresh time, whether to fetch older or
 * newer items, the sort order, the display type and, in the widest constructor, a distance value
 * with coordinates. The three constructors differ only in how many of these they set. Anything
 * left out keeps its Java default (0, 0.0 or null), so an unset type reads as a list and an unset
 * orderType as publish-time order. toString renders every parameter as one readable log line.
 */
package com.jh.commercia.bean;

import com.jh.common.utils.DateUtils;

import java.util.Date;

/**
 * 用于查询频道列表
 */
public class QueryPart {
	/**
	 * 最多能获取多少条，固定为3
	 */
	private int top = 3;
	/**
	 * 当前已有条目数
	 */
	private int count;
	/**
	 * 开发者平台后台的UserID或AppID
	 */
	private String appId;
	/**
	 * 栏目ID
	 */
	private String partId;
	/**
	 * 当前条目时间 
	 */
	private Date datetime;
	/**
	 * 再次修改时间
	 */
	private Date modifytime;
	/**
	 * 是否需要获取旧数据。如果为0则是获取新数据
	 * 需要使用则 1，不使用则0
	 */
	private int newold;
	/**
	 * 父ID
	 */
	private String parentId;
	/**
	 * 这是排序类型 0 （默认 根据发布时间） 1 （根据评论时间）默认为0
	 */
	private int orderType;
	
	/**
	 * 确定获取什么类型
	 * 0 列表，其他为卡片或者图集
	 */
	private int type;
	
	/**
	 * lastMeters, lon and lat are set only by the twelve-argument constructor or by their setters,
	 * and otherwise stay 0.0.
	 */
	private double lastMeters;
	
	private double lon;
	
	private double lat;
	
	/**
	 * @param partId
	 * @param count
	 * @param datatime
	 * @param newold
	 * @param modifytime
	 * @param appId
	 * @param parentId
	 * @param orderType
	 */
	public QueryPart(String partId, int count, Date datatime, int newold, Date modifytime, String appId,String parentId, int orderType) {
		// This form never sets type, so it stays 0 and toString reports the query as a list; the
		// distance and coordinate fields stay 0.0.
		this.count = count;
		this.appId = appId;
		this.partId = partId;
		this.datetime = datatime;
		this.modifytime = modifytime;
		this.newold = newold;
		this.parentId = parentId;
		this.orderType = orderType;
	}
	/**
	 * 
	 * @param partId
	 * @param count
	 * @param datatime
	 * @param newold
	 * @param modifytime
	 * @param appId
	 * @param parentId
	 * @param type 类型 0 列表，其他为卡片或者图集
	 * @param orderType
	 */
	public QueryPart(String partId, int count, Date datatime, int newold, Date modifytime, String appId,String parentId, int type, int orderType) {
		
		// Same as the eight-argument form, plus the type value, where 0 is a list and any other
		// value is a card or photo set.
		this.count = count;
		this.appId = appId;
		this.partId = partId;
		this.datetime = datatime;
		this.modifytime = modifytime;
		this.newold = newold;
		this.parentId = parentId;
		this.type = type;
		this.orderType = orderType;
	}
	
	/**
	 * Only this form fills lastMeters, lon and lat; its queryType argument goes into the type
	 * field.
	 */
	public QueryPart(String partId, int count, Date datatime, int newold, 
			Date modifytime, String appId, String parentid, 
			int queryType, int orderType , double lastMeters, double lon, double lat) {
		
		this.partId = partId;
		this.count = count;
		this.datetime = datatime;
		this.newold = newold;
		this.modifytime = modifytime;
		this.parentId = parentid;
		this.type = queryType;
		this.appId = appId;
		this.orderType = orderType;
		this.lastMeters = lastMeters;
		this.lon = lon;
		this.lat = lat;
	}
	public int getTop() {
		return top;
	}
	public void setTop(int top) {
		this.top = 3;
	}
	public String getPartId() {
		return partId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	public int getCount() {
		return count;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Date getDatetime() {
		return datetime;
	}
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	public int getNewold() {
		return newold;
	}
	public void setNewold(int newold) {
		this.newold = newold;
	}
	public Date getModifytime() {
		return modifytime;
	}
	public void setModifytime(Date modifytime) {
		this.modifytime = modifytime;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	@Override
	public String toString() {
		// The locals type, parentId, partId, count and modifytime hide the fields of the same
		// names, which is why the fields are read through this.
		String type = "";
		if (this.type == 0) {
			type = "栏目类型：列表";
		} else {
			type = "栏目类型：卡片或者图集";
		}
		
		String parentId = "parentID:" + this.parentId + " ";
		String partId = "栏目ID:" + this.partId + " ";
		String count = "获取数据" + this.count + "条 ";
		String date = "无数据  ";
		// A null datetime falls back to the no-data text instead of a formatted time.
		if (datetime != null) {
			date = "传递条目时间为：" +  DateUtils.dealDate2String(datetime, "yyyy-MM-dd HH:mm:ss:SSS") + " ";
		}
		
		String getNew ;
		if (this.newold == 0) {
			getNew = "是获取新数据";
		} else {
			getNew = "是获取旧数据";
		}
		// Unlike datetime, modifytime is formatted and its getTime() read with no null check, so
		// toString expects modifytime to be set.
		String modifytime = "上次刷新modifytime时间" + DateUtils.dealDate2String(this.modifytime, "yyyy-MM-dd HH:mm:ss:SSS  毫秒数") + this.modifytime.getTime() + " ";
		
		String parperId = "appId:" + appId + " ";
		
		// An orderType other than 0 or 1 leaves this null, and string concatenation then prints
		// the word null at the end.
		String orderTypeStr = null;
		if (orderType == 0) {
			orderTypeStr = "排序类型：发布时间   ";
		} else if (orderType == 1){
			orderTypeStr = "排序类型：评论时间   ";
		}
		
		// Segment order is type, parent, column, app, new-or-old, count, modify time, item time,
		// sort order; for example, type 0, newold 0 and orderType 1 yields the list, new-data and
		// comment-time texts.
		return type + parentId + partId + parperId +  getNew + count  + modifytime +  date +orderTypeStr;
	}
	public double getLastMeters() {
		return lastMeters;
	}
	public void setLastMeters(double lastMeters) {
		this.lastMeters = lastMeters;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	
	
}
