/*
 * Listener interface whose single method takes an integer response code.
 */
package com.jh.common.messagecenter.protocal;

/**
 * 
 * 
 *@说明:心跳监听者
 */



public interface IHeartBack {
	
	public void responseCode(int code);
	
}
