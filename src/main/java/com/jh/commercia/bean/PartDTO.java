/*
 * Serializable record of a part: its id, name, parent id, ordering values, status, last modify
 * time and default news list, plus an attached news list object. getReturnNewsListDTO never
 * returns null. When nothing is attached it hands back a new empty ReturnNewsListDTO, so
 * getNewsList can always chain through it. The NORMALTYPE, ADDTYPE and DELETETYPE constants are
 * not read anywhere in this class.
 */
package com.jh.commercia.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 参数分类信息对象
 * </pre>
 */
public class PartDTO implements Serializable {
	
	/** 日志标签 */
	public static final String TAG = "PartDTO";	
	
	public static String getTag() {
		return TAG;
	}
	public static final int NORMALTYPE = 0;	 //默认样式
	public static final int ADDTYPE = 1; //新增
	public static final int DELETETYPE = 2;    //删除
	
	
	/***
	 * "廉政"样式-廉政样式1（轮播图）-菜单
	 * "廉心"样式 -廉政样式2（9宫格，带新闻）-菜单
	 * "廉行"样式 -廉政样式3（根据数据库数据配置）-菜单
	 * 传值为0/1/2
	 */
	private int Order;
	/**
	 * Kept apart from Order; setOrderType writes here even though its parameter is named order.
	 */
	private int OrderType;
	
//	当前栏目是否已被用户设置在桌面上
	private boolean isPoint;

	private String PartId;

	private String PartName;

	private String ParentId;

	/**
	 * Starts as an empty list, so getDefaultNews only returns null after setDefaultNews(null).
	 */
	private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();
	
	private int OrderStatus;// 栏目状态
	
    private long ModifyTime;// 最后修改时间


	/**
	 * 栏目的新闻
	 */

	public ReturnNewsListDTO returnNewsListDTO;
	
	public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO){
		
		this.returnNewsListDTO=returnNewsListDTO;
		
	}

	/**
	 * 获取栏目的新闻
	 * @return
	 */
	public ReturnNewsListDTO getReturnNewsListDTO() {
		// The fallback object is not stored, so each call without an attached list returns a new
		// instance, and anything written into it is lost.
		return returnNewsListDTO==null?new ReturnNewsListDTO():returnNewsListDTO;
	}

	/**
	 * 获取新闻列表
	 * 
	 * @return
	 */
	public List<ReturnNewsDTO> getNewsList() {
		// Reaches the list through getReturnNewsListDTO, so it works even when no news list object
		// was attached.
		return getReturnNewsListDTO().getNewsInfoDTOs();
	}

	

	

	public int getOrder() {
		return Order;
	}
	
	public void setOrder(int order) {
		this.Order = order;
	}
	
	public int getOrderType() {
		return OrderType;
	}
	
	public void setOrderType(int order) {
		this.OrderType = order;
	}
	
	public boolean isPoint() {
		return isPoint;
	}

	public void setPoint(boolean isPoint) {
		this.isPoint = isPoint;
	}

	/**
	 * 获取 partId
	 * 
	 * @return 返回 partId
	 */
	public String getPartId() {
		return PartId;
	}

	/**
	 * 设置partId
	 */
	public void setPartId(String partId) {
		this.PartId = partId;
	}

	/**
	 * 获取 partName
	 * 
	 * @return 返回 partName
	 */
	public String getPartName() {
		return PartName;
	}

	/**
	 * 设置partName
	 */
	public void setPartName(String partName) {
		this.PartName = partName;
	}

	/**
	 * 获取 parentId
	 * 
	 * @return 返回 parentId
	 */
	public String getParentId() {
		return ParentId;
	}

	/**
	 * 设置parentId
	 */
	public void setParentId(String parentId) {
		this.ParentId = parentId;
	}

	/**
	 * 获取 defaultNew
	 * 
	 * @return 返回 defaultNew
	 */
	public List<ReturnNewsDTO> getDefaultNews() {
		return DefaultNews;
	}

	/**
	 * 设置defaultNew
	 */
	public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
		this.DefaultNews = defaultNews;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.OrderStatus = orderStatus;
	}

	public long getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(long modifyTime) {
		this.ModifyTime = modifyTime;
	}

	
}
