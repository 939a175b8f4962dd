/*
 * Lets callers register IConfirmFiles listeners; InterfaceName holds the interface's own name as a
 * constant.
 */
package com.jh.fileexploreinterface;

/**
 * 添加一个接收文件管理器返回监听信息的监听器
 * 
 *
 */
public interface IConfirmFilesManager {
	
	public static final String InterfaceName = "IConfirmFilesManager";
	
	public void addListener(IConfirmFiles listener);
	
}
