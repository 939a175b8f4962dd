package com.jh.webviewcomponent.callback;

/**
 * 执行JS脚本接口
 */
public interface ILoadJSListener {
	
	/**
	 * 加载JS脚本
	 * @param jsToWeb
	 */
	public void loadJS(String jsToWeb);
}
