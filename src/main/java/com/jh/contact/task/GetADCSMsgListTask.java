/*
 * Background task that loads the current user's recent contacts for one fixed scene type with
 * status 1 and passes them to the callback. doTask fills list, and then success or fail hands that
 * same list to the callback.
 */
package com.jh.contact.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.List;

public class GetADCSMsgListTask extends BaseTask {

	private Context mContext;
	private List<NewlyContactsDto> list;
	private int userCode; // 岗位信息，咨询师或用户
	private ICallBack<List<NewlyContactsDto>> backResult;

	public GetADCSMsgListTask(Context mContext,
			ICallBack<List<NewlyContactsDto>> backResult) {
		this.mContext = mContext;
		this.backResult = backResult;
	}

	@Override
	public void doTask() throws JHException {
		try {
			// Built before the query runs, so fail still gets a non-null list, which is empty if
			// the query threw.
			list = new ArrayList<NewlyContactsDto>();
			// Fixed scene id passed straight to the query.
			String sceneType = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
			List<NewlyContactsDto> conList = NewlyContactsHelper.getInstance().queryAdviewsList(ContextDTO.getCurrentUserId(),sceneType,1);
			// Copies the helper's result into the task's own list; a null result would throw here
			// and send the task to fail.
			list.addAll(conList);
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (backResult != null) {
			backResult.fail(list);
		}
	}

	/**
	 * Gives the callback the list built in doTask.
	 */
	@Override
	public void success() {
		if (backResult != null) {
			backResult.success(list);
		}
	}

}
