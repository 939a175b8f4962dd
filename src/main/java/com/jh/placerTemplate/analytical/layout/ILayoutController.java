/*
 * Declares the one call through which callers obtain the parsed list of top-level layout
 * containers.
 */
package com.jh.placerTemplate.analytical.layout;

import com.jh.placerTemplate.analytical.layout.model.Container;

import java.util.ArrayList;

public interface ILayoutController {
	/**
	 * <p>方法名：getLayout</p>
	 * 获取布局信息
	 * @return 布局容器列表
	 */
	public ArrayList<Container> getLayout();
	
	
}
