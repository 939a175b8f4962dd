/*
 * Contract for querying recent contacts by user and scene, deleting a contact and loading contact
 * details for a list of ids. It also nests a listener for logout events.
 */
package com.jh.contact.service;

import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.NewlyContactsDto;

import java.util.List;

public interface IContactComponentService {

	public List<NewlyContactsDto> queryNewlyContacts(String userid,String sceneType) throws Exception;
	
	public void deleteContact(String userid,String userAppId,String otheruserid) throws Exception;

	public List<ContactDTO> getAppUserInfos(List<String> infos) throws Exception ;
	
	public static interface OnCCPLogoutListener {
		public void OnCCPLogout();
	}
}
