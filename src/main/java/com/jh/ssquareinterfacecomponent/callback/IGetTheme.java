package com.jh.ssquareinterfacecomponent.callback;

/**
 * 内容区域主题。
 * 
 */
public interface IGetTheme
{
	// 外界注入相关接口
	/**
	 * 模板ID分配
	 * 1或0：默认模板
	 * 2：第二套模板
	 * 3：第三套模板
	 */
	int getTheme();

}
