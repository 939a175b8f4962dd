/*
 * Abstract LinearLayout base for a view listing a category's stories. Callers hand it the parent
 * activity, the category id and the parent category id, then ask subclasses to load stories from
 * local storage or from the network, optionally showing a dialog. The base class only stores a
 * HeadRefreshCallBack for subclasses or callers to read and never invokes it itself.
 */
package com.pelmedor.categoryinterface.interfaces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 *	分类story的View 接口
 */
public abstract class ICategoryStoryView  extends LinearLayout{
	
	/**
	 * Null until setHeadRefreshCallBack or a direct assignment to this public field sets it, so
	 * readers must check for null before calling refresh.
	 */
	public HeadRefreshCallBack headRefreshCallBack;
	
	public ICategoryStoryView(Context context) {
		super(context);
	}

	public ICategoryStoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The annotation silences lint for the three-argument LinearLayout constructor, which lint may
	 * flag against older minimum SDK levels.
	 */
	@SuppressLint("NewApi")
	public ICategoryStoryView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置父Activity
	 */
	public abstract void setParentActivity(Activity parentActivity);
	
	/**
	 * 设置分类ID
	 */
	public abstract void setCategoryId(String categoryId);
	
	/**
	 * 设置上一级分类ID
	 */
	public abstract void setParentCategoryId(String parentCategoryId);
	
	/**
	 * 从本地获取数据
	 */
	public abstract void getCategoryStorysFromLocal();
	
	/**
	 * 从服务端获取数据
	 */
	public abstract void getCategoryStorysFromNet(boolean showDialog);

	
	
	
	public HeadRefreshCallBack getHeadRefreshCallBack() {
		return headRefreshCallBack;
	}

	public void setHeadRefreshCallBack(HeadRefreshCallBack headRefreshCallBack) {
		this.headRefreshCallBack = headRefreshCallBack;
	}
	
}
