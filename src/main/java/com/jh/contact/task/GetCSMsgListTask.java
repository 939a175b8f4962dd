/*
 * Activity-bound task that loads the current user's recent contacts for that user's scene type
 * with status 0 and passes them to the callback. doTask fills list, and then success or fail hands
 * that list on.
 */
package com.jh.contact.task;

import android.content.Context;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.List;

public class GetCSMsgListTask extends BaseActivityTask {

	private Context mContext;
	private List<NewlyContactsDto> list;
	private int userCode; // 岗位信息，咨询师或用户
	private ICallBack<List<NewlyContactsDto>> backResult;

	public GetCSMsgListTask(Context mContext, int userCode,
			ICallBack<List<NewlyContactsDto>> backResult) {
		// The context must be a BaseActivity, because it is cast to one here.
		super((BaseActivity) mContext, null);
		this.mContext = mContext;
		this.userCode = userCode;
		this.backResult = backResult;
	}

	@Override
	public void doTask() throws JHException {
		try {
			list = new ArrayList<NewlyContactsDto>();
			// The scene type comes from AdvertiseSetting for the current user id.
			String sceneType = AdvertiseSetting.getInstance().getUserSceneType(ContextDTO.getCurrentUserId());
			List<NewlyContactsDto> conList = NewlyContactsHelper.getInstance().query(ContextDTO.getCurrentUserId(),sceneType,0);
			// A null result from the helper would throw here, and that exception becomes
			// JHException.
			list.addAll(conList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	/**
	 * Gets the list made at the start of doTask, which is empty if the query threw.
	 */
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (backResult != null) {
			backResult.fail(list);
		}
	}

	/**
	 * Hands the filled list to the callback, if one is set.
	 */
	@Override
	public void success() {
		if (backResult != null) {
			backResult.success(list);
		}
	}

}
