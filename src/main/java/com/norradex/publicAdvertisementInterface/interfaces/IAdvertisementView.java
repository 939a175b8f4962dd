package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

import java.util.List;

public interface IAdvertisementView {

	/**
	 * Lookup key for this interface, equal to its simple name.
	 */
	public final static String IAdvertisementView = "IAdvertisementView";

	/**
	 * 1、设置作者ID 2、获取广告数据 3、获取网络广告成功后，填充数据
	 * 
	 * @param authorId
	 */
	public void setAuthorId(String authorId);

	/**
	 * 获取大广告数据
	 * 
	 * @param flag
	 */
	public void startLoadAdvertise(int flag);

	/**
	 * 第一个页面填充数据
	 * 
	 * @param saveLocation
	 */
	public void FillDataByFirstPage(AdvertiseResponseDTO advertisement, String saveLocation);

	/**
	 * 填充大广告数据
	 * 
	 * @param advertisements
	 */
	public void FillDataByContentPage(List<AdvertiseResponseDTO> advertisements);

	/**
	 * 设置广告展示回调接口
	 * 
	 * @param adShow
	 */
	public void setAdvertiseShow(AdvertiseShow adShow, int whichPage);
	/**
	 * 开启广告在显示时统计监听，当位置有变化时调用
	 */
	public void listenAdsInscreen();
	/**
	 * 为广告列表广告项添加再点击本地详情页面时，删除已有周期再重新开始的监听事件 
	 * @param position 广告项
	 */
	public void listenAdsInscreen(int position);
	/**
	 * @param whichLayout 是图片和文字混合布局还是默认布局
	 */
	public void browseAdvertise(int whichLayout);

	/**
	 * 设置广告点击回调接口
	 * 
	 * @param adHandler
	 */
	public void setAdvertiseClick(AdvertiseClick adHandler);

	/**
	 * 大广告点击事件
	 * 
	 * @param advertise
	 * @param whichLayout
	 */
	public void clickAdvertise(AdvertiseResponseDTO advertise, int whichLayout);

	/**
	 * 小广告点击事件
	 * 
	 * @param whichLayout
	 */
	public void clickAdvertise(int whichLayout);
}
