/*
 * Click listener registered through IAdvertisementView.setAdvertiseClick; it receives the clicked
 * ad and a region code.
 */
package com.norradex.publicAdvertisementInterface.interfaces;

import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;

public interface AdvertiseClick {
	/**
	 * //根据广告、不用的点击区域调用
	 *@param position 
	 *            1:代表第一层布局被点击
	 *            2:代表点击广告的图标布局 
	 *            3:代表点击广名称的布局
	 *            4:代表点击广告内容的布局 
	 *            5:代表点击右下角叉叉布局
	 */
	public void advertiseOnClick(AdvertiseResponseDTO advertisement,int position);
}
