/*
 * Serializable bean for one mentioned user: the user's id, app id and display name, plus start and
 * end ints that give the mention's place in the text. It has no logic, and values are stored as
 * given.
 */
package com.jh.publicContactinterface.model;

import java.io.Serializable;

/**
 * @提到的人及其在文本中的位置
 */
public class Mention implements Serializable {
	private String userId;
	private String userAppId;
	private String userName;
	private int start;
	private int end;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAppId() {
		return userAppId;
	}

	public void setUserAppId(String userAppId) {
		this.userAppId = userAppId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}
}
