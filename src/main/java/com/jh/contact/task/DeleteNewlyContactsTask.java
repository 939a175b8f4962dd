/*
 * Background task that clears the recent contacts of the current user for that user's scene, but
 * only when userCode is 2. For each contact it resets the stored receive info and then deletes the
 * contact through ContactComponentService with user status 0. Every exception is caught and
 * printed, so doTask never throws JHException, and success then calls the callback if one is set.
 */
package com.jh.contact.task;

import android.content.Context;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.contact.util.AdvertiseSetting;
import com.jh.exception.JHException;

import java.util.List;

public class DeleteNewlyContactsTask extends BaseTask {
	private Context mContext;
	private String userid;
	/**
	 * Only the value 2 makes doTask do any work; any other value leaves it empty.
	 */
	private int userCode; // 岗位信息，咨询师或用户
	private List<NewlyContactsDto> newlyContacts;
	/**
	 * Uses the callback interface nested in DeleteServiceNewlyContactsTask, so both delete tasks
	 * report completion the same way.
	 */
	private DeleteServiceNewlyContactsTask.IDeleteServiceNewlyContactsTask callback;

	public DeleteServiceNewlyContactsTask.IDeleteServiceNewlyContactsTask getCallback() {
		return callback;
	}

	public void setCallback(DeleteServiceNewlyContactsTask.IDeleteServiceNewlyContactsTask callback) {
		this.callback = callback;
	}

	public DeleteNewlyContactsTask(Context mContext, String userid, int userCode) {
		this.mContext = mContext;
		this.userid = userid;
		this.userCode = userCode;
	}

	@Override
	public void doTask() throws JHException {
		try {
			if (userCode == 2) {

				// The scene type comes from AdvertiseSetting for the current user id, and both the
				// query and the deletes use that id.
				String sceneType = AdvertiseSetting.getInstance()
						.getUserSceneType(ContextDTO.getCurrentUserId());
				newlyContacts = NewlyContactsHelper.getInstance().query(
						ContextDTO.getCurrentUserId(), sceneType,
						0);
				for (NewlyContactsDto contactsDto : newlyContacts) {
					String fromid = contactsDto.getOthersideuserid();
					String userAppId = contactsDto.getUserAppId();
					// Each contact has its own try block, so a failure on one contact is printed
					// and the loop goes on with the next.
					try {

						// Resets the receive info for this contact and scene to an empty string
						// before the contact is deleted.
						AdvertiseSetting.getInstance().setReceiveProInfo(
								ContextDTO.getCurrentUserId(), fromid,
								contactsDto.getSceneType(), "");
						// User status 0 picks the same rows that the query above selected with
						// status 0.
						ContactComponentService.getInstance().deleteContact(
								ContextDTO.getCurrentUserId(), userAppId,
								fromid, contactsDto.getSceneType(),
								0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.deleteServiceNewlyMessage();
		}
	}

}
