/*
 * Response holding a single boolean Content, false unless set.
 */
package com.jh.ccp.bean;

/**
 * ExistSceneUser的返回：Content为true表示是该场景(客服)用户
 */
public class IsNPCResDTO {
	private boolean Content;

	public boolean getContent() {
		return Content;
	}

	public void setContent(boolean content) {
		this.Content = content;
	}
}
