/*
 * Describes one scene by id and name, with two state flags, a pin flag and pin time, and an app
 * id. The scene type and scene name accessors read and write the Id and Name fields. equals
 * identifies scenes by Id alone.
 */
package com.jh.contact.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

public class SceneDTO implements Serializable {
	private static final long serialVersionUID = 2332002479388517139L;
	
	private String Id;
	private String Name;
	
	// 是否已拉取场景头像（仅对在首页展示的类型）
	private boolean hasGetUserHead;
	// 聊天记录是否已读
    private boolean isRead;
    
    /**置顶时间*/
 	private Date topTime;
 	
 	/**是否置顶*/
 	private boolean isTop;
 	private String appId;

	public String getSceneType() {
		return Id;
	}

	public void setSceneType(String sceneType) {
		this.Id = sceneType;
	}

	public String getSceneName() {
		return Name;
	}

	public void setSceneName(String sceneName) {
		this.Name = sceneName;
	}
	
	public boolean isHasGetUserHead() {
		return this.hasGetUserHead;
	}

	public void setHasGetUserHead(boolean hasGetUserHead) {
		this.hasGetUserHead = hasGetUserHead;
	}
	
	public Date getTopTime() {
		return this.topTime;
	}
	
	public void setTopTime(Date topTime) {
		this.topTime = topTime;
	}
	
	public boolean isTop() {
		return this.isTop;
	}
	
	public void setTop(boolean top) {
		this.isTop = top;
	}
	
	public String getAppId() {
		return this.appId;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SceneDTO) {
			SceneDTO scene = (SceneDTO) o;
			// A null or empty Id never matches, not even against the same object. Ids "x" and "x"
			// match, but "" and "" do not.
			return !TextUtils.isEmpty(this.Id) && this.Id.equals(scene.Id);
		}
		return false;
	}
}
