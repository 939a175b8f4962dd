/*
 * Carries one user's per-scene profile in capitalised fields and turns it into a ContactDTO on
 * demand.
 */
package com.jh.contact.domain;

public class ContactSceneDTO {
	/** 
	* 用户ID。 
	*/ 
	private String UserId; 
	/** 
	* 应用ID。 
	*/ 
	private String AppId; 
	/** 
	* 场景ID。 
	*/ 
	private String SceneId; 
	/** 
	* 用户昵称。 
	*/ 
	private String UserName; 
	/** 
	* 用户头像图片存储路径。 
	*/ 
	private String UserIcon; 
	/** 
	* 昵称。 
	*/ 
	private String DisplayName; 
	
	private String Position; 
	
	private String SceneName;
	
	private ContactDTO contactDTO;
	
	public ContactDTO getContactDTO() {
		// The ContactDTO is built on the first call and the same instance is returned afterwards,
		// so edits made through it are seen by every caller.
		if(contactDTO == null){
			contactDTO = new ContactDTO();
			contactDTO.setName(UserName);
			contactDTO.setUrl(UserIcon);
			contactDTO.setSceneType(SceneId);
			contactDTO.setDisplayName(DisplayName);
			contactDTO.setPosition(Position);
			contactDTO.setUserid(UserId);
			contactDTO.setSceneName(SceneName);
			contactDTO.setUserAppId(AppId);
		}
		return contactDTO;
	}
	
}
