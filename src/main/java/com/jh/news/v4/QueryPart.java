/*
 * Carries the parameters of one news-list request for a column: which column, paper and parent it
 * belongs to, how many items, whether to refresh or load older items, the reference times, the
 * sort order and the location code. Callers such as the refresh task build it through one of the
 * two constructors and hand it on, and toString renders the fields as one readable Chinese log
 * line. The shorter constructor takes no type, so type stays 0 and toString reports the column as
 * a list.
 */
package com.jh.news.v4;

import com.jh.common.utils.DateUtils;

import java.util.Date;

/**
 * {包含栏目信息所属的频道/报纸/属性类型}
 * @ClassNmame             QueryPart
 */
public class QueryPart {

	private int top = 3;

	//获取数据的条数
	private int count;

	//报纸的id
	private String appId;
	private String partId;

	//当前栏目新闻列表中，获取第一条信息时候的传递默认的时间的时间
	private Date datetime;

	//本地最新一条数据的modifyTime
	private Date modifytime;

	//列表读取新闻的方式  0（刷新最新的数据） 1(加载更多旧的数据)
	private int newold;

	//新闻列表的父id
	private String parentId;

	//栏目类型 0 列表，其他为卡片或者图集
	private int type;

	//新闻的排序方式
	private int orderType;

	private String lbsCode;

	/**
	 * Sets every field except top, which keeps its initial value of 3.
	 */
	public QueryPart(String partID,int counts,Date datetime,int newold,Date modifytime,String appID,
					 String parentID,int type,int orderType,String lbsCode){
		this.count = counts;
		this.appId = appID;
		this.partId = partID;
		this.datetime=datetime;
		this.modifytime=modifytime;
		this.newold = newold;
		this.parentId = parentID;
		this.type = type;
		this.orderType = orderType;
		this.lbsCode = lbsCode;
	}
	public QueryPart(String partID,int counts,Date datetime,int newold,Date modifytime,String appID,
					 String parentID,int orderType,String lbsCode){
		this.count = counts;
		this.appId = appID;
		this.partId = partID;
		this.datetime=datetime;
		this.modifytime=modifytime;
		this.newold = newold;
		this.parentId = parentID;
		this.orderType = orderType;
		this.lbsCode = lbsCode;
	}
	public String getLbsCode() {
		return lbsCode;
	}

	public void setLbsCode(String lbsCode) {
		this.lbsCode = lbsCode;
	}

	public int getTop() {
		return 3;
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
	public String toString(){
		String typeNail;

		// Only 0 maps to the list label; any other type, for example 2, is reported as card or
		// gallery.
		if (type == 0)
		{
			typeNail = "栏目类型：列表";
		}
		else
		{
			typeNail = "栏目类型：卡片或者图集";
		}

		String parent = "parentID:"+parentId+" ";
		String partIdstr = "栏目ID:"+partId+" ";
		String countstr = "获取数据"+count+"条 ";
		String datestr = "无数据  ";
		// A null datetime is allowed here and prints a no-data placeholder, unlike modifytime
		// below.
		if(datetime != null){
			datestr = "传递条目时间为："+DateUtils.dealDate2String(datetime, "yyyy-MM-dd HH:mm:ss:SSS")+" ";
		}
		String oldOrnew;
		if(newold == 0)
		{
			oldOrnew = "是获取新数据";
		}
		else
		{
			oldOrnew = "是获取旧数据";
		}
		// modifytime has no null check here, so toString needs it set; the text shows the
		// formatted time followed by the raw millisecond value from getTime.
		String modifytime = "上次刷新modifytime时间"+DateUtils.dealDate2String(this.modifytime, "yyyy-MM-dd HH:mm:ss:SSS  毫秒数")+this.modifytime.getTime()+" ";
		String appd = "appId:"+appId+" ";

		// Only order types 0 (publish time) and 1 (comment time) get a label; any other value
		// leaves this null, and string concatenation then writes it as the text null.
		String orderTypeSt = null;
		if (orderType == 0) {
			orderTypeSt = "排序类型：发布时间   ";
		} else if (orderType == 1) {
			orderTypeSt = "排序类型：评论时间   ";
		}
		return typeNail+parent+partIdstr+appd+oldOrnew+countstr+modifytime+datestr+orderTypeSt;
	}


}
