/*
 * Contact service kept as one lazily created instance that deletes contacts and reads recent
 * contacts by passing calls on to the database helpers. The constructor captures the application
 * context from AppSystem, so AppSystem must already hold a context before getInstance is first
 * called. Neither database call is wrapped in a try block, so any exception a helper throws goes
 * straight to the caller.
 */
package com.jh.contact.service;

import android.content.Context;

import com.jh.common.app.application.AppSystem;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.model.db.ContactDetailHelper;
import com.jh.contact.model.db.NewlyContactsHelper;

import java.util.List;

public class ContactComponentService {

	/**
	 * Created on the first getInstance call and reused afterwards; the creation check is not
	 * synchronized.
	 */
	private static ContactComponentService service;
	private Context con;

	private ContactComponentService() {
		con = AppSystem.getInstance().getContext();
	}

	public static ContactComponentService getInstance() {
		if (service == null) {
			service = new ContactComponentService();
		}
		return service;
	}

	public void startChat(Context context, List<ContactDTO> contacts,
						  String url, String userName, String inquiryType) {
	}

	/**
	 * Removes the other user from the contact-detail store first and then from the recent-contacts
	 * store, with null as the fourth argument to both. If the first delete throws, the second is
	 * never reached.
	 */
	public void deleteContact(String userid, String userAppId,
							  String otheruserid, String sceneType,int userStatus) throws Exception {
		ContactDetailHelper.getInstance().deleteother(userid, userAppId,
				otheruserid, null, userStatus, sceneType);
		NewlyContactsHelper.getInstance().delete(userid, userAppId,
				otheruserid, null, userStatus, sceneType);
	}

	/**
	 * Returns the helper's result unchanged, filtered by user, scene type and user status.
	 */
	public List<NewlyContactsDto> queryNewlyContacts(String uerid,
			String sceneType,int userStatus) throws Exception {
		return NewlyContactsHelper.getInstance().query(uerid, sceneType, userStatus);
	}

}
