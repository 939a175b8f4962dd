/*
 * Declares the one call that starts a default socket and reports success.
 */
package com.jh.pfc.handler;

public interface IInitDefaultSocket {
	
	/**
	 * 开启socket
	 */
	boolean initDefaultSocket();

}
