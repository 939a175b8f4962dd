/*
 * Describes one object to expose to page scripts: action is its script-side name, className is its
 * implementing class, and hasInterfaces holds the RelationDto entries it carries. Values are
 * stored as given, with no checks.
 */
package com.jh.publicwebviewcomponentinterface.dto;

import java.util.List;

/**
 * 页面要挂的一个js对象：js中的名字、实现类和它持有的接口
 */
public class JavascriptInterfaceDto {
	private String action;
	private String className;
	private List<RelationDto> hasInterfaces;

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

	public List<RelationDto> getHasInterfaces() {
		return hasInterfaces;
	}

	public void setHasInterfaces(List<RelationDto> hasInterfaces) {
		this.hasInterfaces = hasInterfaces;
	}
}
