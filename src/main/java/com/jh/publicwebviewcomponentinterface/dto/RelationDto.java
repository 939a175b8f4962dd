/*
 * Holds three strings (an interface name, a setter method name and a type) behind plain getters
 * and setters. Nothing in the class links the three values or checks them.
 */
package com.jh.publicwebviewcomponentinterface.dto;

public class RelationDto {
	private String holdInterfaceName;
	private String setInterfaceMethod;	
	private String type;
	
	public String getHoldInterfaceName() {
		return holdInterfaceName;
	}
	public void setHoldInterfaceName(String holdInterfaceName) {
		this.holdInterfaceName = holdInterfaceName;
	}
	public String getSetInterfaceMethod() {
		return setInterfaceMethod;
	}
	public void setSetInterfaceMethod(String setInterfaceMethod) {
		this.setInterfaceMethod = setInterfaceMethod;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	

}
