/*
 * Serializable holder for one news section's data: ids, name, parent, ordering fields, flags, and
 * its hot-spot and default news lists. It can also carry a whole news-list result, read through
 * getReturnNewsListDTO and getNewsList. The class does no validation and no copying: setters store
 * the given references as they are.
 */
package com.jh.news.v4;

import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条以及type版块实体对象
 */
public class PartDTO implements Serializable {
	public static final String TAG = "PartDTO";
	/**
	 * Both lists start empty and non-null, but their setters accept null and replace them.
	 */
	private List<HotSpotNewsDTO> HotSpot = new ArrayList<HotSpotNewsDTO>();
	private List<ReturnNewsDTO> DefaultNews = new ArrayList<ReturnNewsDTO>();
	public static int ORDERTYPE_CREATETIME = 0;// 根据创建时间排序
	public static int ORDERTYPE_COMMENTTIME = 1;// 根据评论时间排序
	// 以下三个属性其他版块没有，这个头条特有
	public static final int ADDTYPE = 1;// 可以添加的
	public static final int DELETETYPE = 2;// 可以删除的
	public static final int NORMALTYPE = 0;// 默认的

	private String PartId;// 部分号
	private String PartName;// 部分名称
	private String ParentId;// 上级编号
	private boolean isPoint;
	private int Order;
	private int OrderType;
	private boolean IsContributor;// 是否允许投稿

	/**
	 * NewHomeViewPagerAdapter compares this with AppMessage.newsType_media to decide whether the
	 * section's page is an MVP page.
	 */
	private int OrderStatus;
	private long ModifyTime;

	/**
	 * Public, so it can also be assigned directly without the setter.
	 */
	public ReturnNewsListDTO returnNewsListDTO;

	public void setReturnNewsListDTO(ReturnNewsListDTO returnNewsListDTO) {
		this.returnNewsListDTO = returnNewsListDTO;
	}

	public ReturnNewsListDTO getReturnNewsListDTO() {
		// When the field is unset, a fresh empty object is returned on each call and is not
		// stored. Changes made to it are lost, and two calls give two different objects.
		return returnNewsListDTO != null ? returnNewsListDTO
				: new ReturnNewsListDTO();
	}

	public static String getTag() {
		return TAG;
	}

	public List<ReturnNewsDTO> getNewsList() {
		// Reads the stored news list result, or a new empty one if none has been set.
		return getReturnNewsListDTO().getNewsInfoDTOs();
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getOrderType() {
		return OrderType;
	}

	public void setOrderType(int OrderType) {
		this.OrderType = OrderType;
	}

	public boolean isContributor() {
		return IsContributor;
	}

	public void setContributor(boolean isContributor) {
		IsContributor = isContributor;
	}

	public boolean isPoint() {
		return isPoint;
	}

	public void setPoint(boolean isPoint) {
		this.isPoint = isPoint;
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

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public List<HotSpotNewsDTO> getHotSpot() {
		return HotSpot;
	}

	/**
	 * Stores the given list by reference, so later changes the caller makes to it show here too.
	 */
	public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
		HotSpot = hotSpot;
	}

	public List<ReturnNewsDTO> getDefaultNews() {
		return DefaultNews;
	}

	public void setDefaultNews(List<ReturnNewsDTO> defaultNews) {
		DefaultNews = defaultNews;
	}

	public int getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		OrderStatus = orderStatus;
	}

	public long getModifyTime() {
		return ModifyTime;
	}

	public void setModifyTime(long modifyTime) {
		ModifyTime = modifyTime;
	}
}
