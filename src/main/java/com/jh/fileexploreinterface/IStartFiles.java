package com.jh.fileexploreinterface;

import android.content.Context;

/**
 * 启动文件选择器
 *
 */
public interface IStartFiles {
	
	/**
	 * Lookup key for this interface; it must keep matching the name registered for the
	 * implementation.
	 */
	public static final String InterfaceName = "IStartFiles";
	
	/**
	 * 启动文件选择
	 * @param maxcount 最大文件数量
	 * @param mincount 最小文件数量
	 * @param title 标题
	 */
	public void startChooseFiles(Context context,int maxcount, int mincount, String title);
}
