package com.pelmedor.categoryinterface.interfaces;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * 获取分类Fragment 的接口
 *
 */
public interface IGetCategoryFragment {
	
	/**
	 * Lookup key matching this interface's simple name.
	 */
	String InterfaceName="IGetCategoryFragment";
	
	/**
	 * 得到分类的父 fragment
	 * @param activity
	 * @return
	 */
	Fragment getCategoryFragment(FragmentActivity activity);
	
	/**
	 * 根据父分类id,得到分类的父分类 Fragment
	 * @param activity
	 * @param parentId
	 * @return
	 */
	Fragment getCategoryFragment(FragmentActivity activity, int parentId);
	
	/**
	 * 得到最新的story的Fragment
	 * @param activity
	 * @return
	 */
	Fragment getNewestFragment(FragmentActivity activity);
	
	/**
	 * 得到推荐的story的Fragment
	 * @param activity
	 * @return
	 */
	Fragment getTotleFragment(FragmentActivity activity);
	
	/**
	 * 根据父分类id,或者推荐的Story的Fragment
	 * @param activity
	 * @param parentId
	 * @return
	 */
	Fragment getTotleFragment(FragmentActivity activity, int parentId);
	


}
