package com.jh.pfc.handler;

/**
 * 页卡通知接口
 *
 */
public interface INotify {
	/**
	 * 刷新View
	 * <p>更新Adapter</p>
	 */
	public void notifyView();
	/**
	 * 选中页卡项
	 */
	public void selectView(int id);
}
