/*
 * Holds the most recently parsed top-level container list in one shared instance.
 * getInstance(layout) creates that instance or swaps in a new list, and the no-argument
 * getInstance returns it, or null before any successful parse.
 */
package com.jh.placerTemplate.analytical.layout;

import com.jh.placerTemplate.analytical.layout.model.Container;

import java.util.ArrayList;

public class LayoutControllerImpl implements ILayoutController {

	private ArrayList<Container> layout;
	private static LayoutControllerImpl controller = null;
	
	private LayoutControllerImpl(ArrayList<Container> layout) {
		this.layout = layout;
	}

	/**
	 * <p>方法名：getInstance</p>
	 * 创建实例或更新已有实例的布局
	 * @param layout
	 * @return LayoutControllerImpl
	 */
	public static synchronized LayoutControllerImpl getInstance(ArrayList<Container> layout) {
		if(controller == null){
			controller = new LayoutControllerImpl(layout);
		}else {
			controller.setContainer(layout);
		}
		return controller;
	}
	
	/**
	 * 
	 * <p>方法名：setContainer</p>
	 * @param layout
	 */
	private void setContainer(ArrayList<Container> layout){
		// The previous list is emptied before it is replaced, so a list obtained from an earlier
		// getLayout call becomes empty.
		this.layout.clear();
		this.layout = layout;
	}
	/**
	 * <p>方法名：getInstance</p>
	 * @return 已有实例，未创建时为null
	 */
	public static synchronized LayoutControllerImpl getInstance() {
		if(controller == null){
			return null;
		}
		return controller;
	}
	
	@Override
	public ArrayList<Container> getLayout() {
		return layout;
	}

}
