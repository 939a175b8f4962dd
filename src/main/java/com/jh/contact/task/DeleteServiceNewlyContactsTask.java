/*
 * Background task that deletes every recent contact returned by queryCS for the given user id,
 * using user status 1. Each deletion has its own try block, and the whole body sits in an outer
 * try block. Errors are only printed, so doTask does not throw, and success then calls the
 * optional callback.
 */
package com.jh.contact.task;

import com.jh.app.util.BaseTask;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.NewlyContactsHelper;
import com.jh.contact.service.ContactComponentService;
import com.jh.exception.JHException;

import java.util.List;

public class DeleteServiceNewlyContactsTask extends BaseTask {
	private String userid;
	private List<NewlyContactsDto> newlyContacts;
	private IDeleteServiceNewlyContactsTask callback;

	public IDeleteServiceNewlyContactsTask getCallback() {
		return callback;
	}

	public void setCallback(IDeleteServiceNewlyContactsTask callback) {
		this.callback = callback;
	}

	public DeleteServiceNewlyContactsTask(String userid) {

		this.userid = userid;
	}

	@Override
	public void doTask() throws JHException {
		try {

			// Looks up the rows with queryCS, which takes only the user id, with no scene type or
			// status filter.
			newlyContacts = NewlyContactsHelper.getInstance().queryCS(userid);
			for (NewlyContactsDto contactsDto : newlyContacts) {
				String fromid = contactsDto.getOthersideuserid();
				String userAppId = contactsDto.getUserAppId();
				// A failed delete for one contact is printed and the loop goes on with the next
				// one.
				try {
					ContactComponentService.getInstance().deleteContact(
							userid, userAppId, fromid,
							contactsDto.getSceneType(),
							1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Completion callback with no arguments; DeleteNewlyContactsTask uses it too.
	 */
	public interface IDeleteServiceNewlyContactsTask {
		public void deleteServiceNewlyMessage();
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.deleteServiceNewlyMessage();
		}
	}
}
