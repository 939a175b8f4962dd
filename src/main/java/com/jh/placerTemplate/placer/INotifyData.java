/*
 * Views implement this so WidgetControler can call notify$ on each subscriber and initView$ when
 * it reuses a pooled view.
 */
package com.jh.placerTemplate.placer;

import com.jh.placerTemplate.analytical.layout.model.Widget;

/**
 * 规则解析出来的数据要由Widget视图来显示，Widget视图订阅解析的数据
 * <li>解析完之后，由WidgetControler把解析的数据通知Widget视图
 * 
 */
public interface INotifyData {

	public void notify$();

	public void reNotify$();
	
	public void initView$(Widget    widget);
	
	public String getWidgetID();
}
