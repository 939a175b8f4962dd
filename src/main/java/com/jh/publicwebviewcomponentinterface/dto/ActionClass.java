/*
 * Plain holder pairing a browser action name with the name of the class that handles it; both
 * fields start null.
 */
package com.jh.publicwebviewcomponentinterface.dto;

/**
 * jhbrowser://动作名 对应的处理类
 */
public class ActionClass {
	private String action;
	private String className;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
