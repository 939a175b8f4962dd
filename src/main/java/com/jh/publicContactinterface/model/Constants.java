/*
 * Shared string keys and fixed values for the contact component. Most are names for stored or
 * passed-on entries: scene fields, the two XML resource names, the list node name and the DTO key.
 * Because interface fields are implicitly public static final, every implementer and importer sees
 * the same values.
 */
package com.jh.publicContactinterface.model;

public interface Constants {

	static final String SQUARE_ID = "squareid";
	/** 专属消息的类型标识 */
	static final String SCENE_TYPE = "scene_type";
	/** 专属消息的类型名称 */
	static final String SCENE_NAME = "scene_name";
	/** 专属消息的类型索引 */
	static final String SCENE_INDEX = "scene_index";
	/** 专属消息是否获取过头像标识 */
	static final String SCENE_HAS_GET_HEAD = "scene_has_get_head";
	/** 工作消息列表标识 */
	static final String SCENE_LIST_XML = "contactScene.xml";
	/** 工作消息列表节点名称 */
	static final String SCENE_LIST_NODE_NAME = "note";
	/** 工作消息AppID标识 */
	static final String APPID_XML = "appId.xml";
	
	/**
	 * Plain key names; the value is the same text as the constant name, written in lower camel
	 * case.
	 */
	static final String SUB_ID = "subId";
	static final String IS_SPECIAL_APP_SQUARE = "isSpecialAppSquare";
	/**
	 * Opaque scene-type identifiers matched as exact strings, so they must not be reformatted.
	 */
	static final String SCENE_TYPE_CONTACT = "1920af7d-2aae-416c-a5e7-bcd108f91455";
	static final String SCENE_TYPE_AD = "20e19515-81a9-4e43-9c62-5fb3dd4e3895";
	static final String FROM_NOTICE = "from_notice";
	static final String ISREAD = "isread";
	/**
	 * A scene type written as readable text, unlike the two identifier values above.
	 */
	static final String SCENE_TYPE_SYS = "system_msg";
	static final String CONTACT_DTO = "ContactDTO";
	/**
	 * 特殊系统消息："news"
	 */
	static final String SPECIAL_SYS_MSG_NEWS ="news";
	/**
	 * 本组件名称
	 */
	public static final String componentName = "contact";
}
