package com.pelmedor.categoryinterface.interfaces;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 获取分类下 story 的 Fragment 的接口
 *
 */
public interface IGetCategoryStoryFragment {
	
	/**
	 * Lookup key matching this interface's simple name.
	 */
	String InterfaceName="IGetCategoryStoryFragment";
	
	/**
	 * 	获取分类下 story 的 FragmentView 的接口
	 */
	ICategoryStoryView getCategoryStoryView(Activity activity, String categoryId, String parentCategoryId);
	
	/**
	 * 	获取分类下 story 的 Fragment
	 */
	Fragment getCategoryStoryFragment(FragmentActivity activity, String categoryId, String parentCategoryId);
}
