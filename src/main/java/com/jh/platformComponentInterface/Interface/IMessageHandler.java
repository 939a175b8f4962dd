/*
 * Declares how IMessageListener callbacks attach: logo and notification listeners through setters,
 * and news listeners through a paired add and remove.
 */
package com.jh.platformComponentInterface.Interface;

public interface IMessageHandler {

	public static final String IMessageHandler = "IMessageHandler";
	
	public void setLogoListener(IMessageListener.ILogoListener listener);
	
	public void addNewsMSGListener(IMessageListener.INewsMSGListener listener);
	
	public void removeNewsMSGListener(IMessageListener.INewsMSGListener listener);
	
	public void setmMsgNotifcationListener(IMessageListener.OnMsgNotifcationListener listener);
}
