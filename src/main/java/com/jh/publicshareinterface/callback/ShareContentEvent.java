package com.jh.publicshareinterface.callback;

 /**获取分享内容的回调
  * 
  * 
 */
public interface ShareContentEvent {

	/**
	 * 获取分享内容的方法。
	 * 
	 */
	public void getShareContent();
}
