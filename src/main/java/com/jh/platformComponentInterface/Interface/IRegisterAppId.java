/*
 * Declares getAppid, which returns a String, and IInterface.setRegisterAppId takes this type.
 */
package com.jh.platformComponentInterface.Interface;

public interface IRegisterAppId {
	public String getAppid();
}
