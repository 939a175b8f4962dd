/*
 * Loads the pictures for an image carousel for the current app and reports them to an IAddResult
 * listener. doTask stores the list returned by HttpRequestUtil.getTurnViewInfo, and success passes
 * that list on. A null list or any exception becomes a JHException, and fail then sends a fixed
 * error text instead of data.
 */
package com.jh.news.praise.controller;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AppSystem;
import com.jh.exception.JHException;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.AppIdDto;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.v4.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片轮播中的图片
 * 
 */
public class GetTurnViewPicTask_enterprise extends BaseTask {
	private IAddResult iAddResult;
	private List<HotSpotNewsDTO> hotSpotNewsDTOs;
	private String appId;

	public GetTurnViewPicTask_enterprise(IAddResult iAddResult) {
		this.iAddResult = iAddResult;
	}

	@Override
	public void doTask() throws JHException {

		AppIdDto appIdDto = new AppIdDto();
		appIdDto.setAppId(AppSystem.getInstance().getAppId());
		new ArrayList<HotSpotNewsDTO>();
		try {
			hotSpotNewsDTOs = HttpRequestUtil.getTurnViewInfo(appIdDto);
			// A null reply is turned into the same error as a thrown exception.
			if (hotSpotNewsDTOs == null) {
				throw new JHException("get turnview error");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException("get turnview error");
		}

	}

	@Override
	public void fail(String str) {
		if (iAddResult != null) {
			iAddResult.fail("get turnview error");
		}
	}

	@Override
	public void success() {
		super.success();
		if (iAddResult != null ) {
			iAddResult.success(hotSpotNewsDTOs);
		}
	}
}
