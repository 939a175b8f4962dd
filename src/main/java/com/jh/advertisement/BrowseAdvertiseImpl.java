package com.jh.advertisement;

import android.content.Context;

import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.norradex.publicAdvertisementInterface.bean.AdvertiseResponseDTO;
import com.norradex.publicAdvertisementInterface.interfaces.IBrowseAdvertise;

/**
 * 广告浏览和点击的实现，whichScreen 即广告的产品类型
 */
public class BrowseAdvertiseImpl implements IBrowseAdvertise {

	@Override
	public void browseAdvertise(Context context, AdvertiseResponseDTO advertiseResponseDTO, int whichScreen) {
		AdvertiseOperateManager.getInstance().browseAdvertise(context, advertiseResponseDTO, whichScreen);
	}

	@Override
	public void clickAdvertise(Context context, AdvertiseResponseDTO advertiseResponseDTO, int whichScreen) {
		AdvertiseOperateManager.getInstance().clickAdvertise(context, advertiseResponseDTO, whichScreen);
	}
}
