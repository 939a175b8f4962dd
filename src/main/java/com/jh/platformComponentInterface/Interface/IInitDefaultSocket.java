/*
 * Declares initDefaultSocket, which returns a boolean. IInterface accepts this type in
 * setInitDefault and returns it from getInitDefault.
 */
package com.jh.platformComponentInterface.Interface;

public interface IInitDefaultSocket {

	public boolean initDefaultSocket();
	
}
